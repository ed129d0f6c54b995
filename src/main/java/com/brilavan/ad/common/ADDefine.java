/*
 * ADResult tells open callbacks whether ADParam.openSuccess or openFail fired.
 */
package com.brilavan.ad.common;

public class ADDefine {
    public enum ADResult {SUCCESS, FAIL}
}
