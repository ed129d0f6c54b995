package com.brilavan.core.kinetic.mdid;

import com.brilavan.core.kinetic.common.param.Utils;

/** Device identifiers from the MSA OAID service (not present here: its ids stay empty). */
public class MdidManager {
    private static final MdidManager sInstance = new MdidManager();

    public static MdidManager getInstance() { return sInstance; }

    public String getOaid() { return Utils.get_oaid(); }

    /** The local id used when no OAID is to be had. */
    public String getOther() { return Utils.get_deviceid(); }
}
