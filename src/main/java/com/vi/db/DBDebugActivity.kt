/*
 * Builds a developer settings screen that loads stored test values from Utils into text fields and
 * spinners, writes all of them back in one pass when save is tapped, and shows read-only device,
 * app and native values. While DBUtil.isInputPass is false, the content under debug_view is hidden
 * and a non-cancelable dialog asks for a code. A correct entry sets the flag, reveals the view and
 * closes the dialog, while the negative button finishes the activity. The flag lives outside the
 * activity, so later onCreate calls skip the prompt while it stays true.
 */
package com.vi.db

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.brilavan.core.common.log.LogManager
import com.brilavan.core.common.utils.LogUtil
import com.brilavan.core.kinetic.api.CoreManager
import com.brilavan.core.kinetic.api.DNConfig
import com.brilavan.core.kinetic.common.param.Utils
import com.brilavan.core.kinetic.jni.MmChnlManager
import decoder.StringDecoder
import java.lang.reflect.Field
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.m_2

open class DBDebugActivity: Activity() {
    private lateinit var cityInput: EditText
    private lateinit var provinceInput: EditText
    private lateinit var ucSpinner: Spinner
    private lateinit var usbdbSpinner: Spinner
    private lateinit var mkInput: EditText
    private lateinit var vpSpinner: Spinner
    private lateinit var devSpinner: Spinner
    private lateinit var atSpinner: Spinner
    private lateinit var buyIdInput: EditText
    private lateinit var buyIdSpinner: Spinner
    private lateinit var buyActInput: EditText
    private lateinit var buyActSpinner: Spinner
    private lateinit var dbSpinner: Spinner
    private lateinit var everythingInput: EditText
    private lateinit var valueView: TextView
    /**
     * Only assigned when the prompt is needed, and only read inside that branch and its listeners.
     */
    private lateinit var debugView: View

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dbdebug)

        //密码输入面板
        val inflate = layoutInflater.inflate(R.layout.dialog_dbpassword_view, null)
        // The dialog's EditText is looked up before the dialog is built, so the positive-button
        // listener can read what was typed.
        val dialogEdit = inflate.findViewById<EditText>(R.id.dialog_edit)

        if (!DBUtil.isInputPass) {
            debugView = findViewById(R.id.debug_view)
            debugView.visibility = View.INVISIBLE

            //密码校验
            val pattern = SimpleDateFormat(StringDecoder.decode(58, byteArrayOf()), Locale.getDefault())
            // The expected code is a fixed prefix followed by the current time formatted with this
            // pattern. It is captured once here, so the value the input is compared against does
            // not change while the dialog stays open.
            val format = pattern.format(Date())
            LogUtil.i(m_2.b(208, byteArrayOf()), formatter.LogFormatter.format(114, byteArrayOf(), StringBuilder(), format))
            AlertDialog.Builder(this)
                .setTitle(m_2.b(175, byteArrayOf()))
                .setView(inflate)
                .setNegativeButton(m_2.b(17, byteArrayOf()), object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                        finish()
                    }
                })
                .setPositiveButton(StringDecoder.decode(15, byteArrayOf()), object: DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {

                        // sets a private flag of the dialog's superclass through reflection
                        try {
                            val field: Field = dialog.javaClass.getSuperclass().getDeclaredField(StringDecoder.decode(116, byteArrayOf()))
                            field.isAccessible = true
                            field.set(dialog, false)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // On a mismatch, the field set to false above stays false and only a toast
                        // is shown. On a match, it is set back to true before dismiss(), and the
                        // pass flag and visibility change make the screen usable.
                        if (dialogEdit.text.toString() == m_2.b(123, byteArrayOf())+format) {
                            DBUtil.isInputPass = true
                            debugView.visibility = View.VISIBLE

                            try {
                                val field: Field = dialog.javaClass.getSuperclass().getDeclaredField(m_2.b(43, byteArrayOf()))
                                field.isAccessible = true
                                field.set(dialog, true)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            dialog.dismiss()
                        } else {
                            Toast.makeText(this@DBDebugActivity, m_2.b(55, byteArrayOf()), Toast.LENGTH_SHORT).show()
                        }
                    }
                })
                .create().run {
                    // setCancelable(false) stops back presses and outside taps from closing the
                    // prompt. Leaving it takes either the correct code or the negative button,
                    // which also finishes the activity.
                    setCancelable(false)
                    show()
                }

        }

        // Every control is filled from Utils whether or not the prompt is shown, so the values are
        // already in place when the hidden view is revealed.
        cityInput = findViewById(R.id.debug_city)
        cityInput.setText(Utils.get_test_city())
        provinceInput = findViewById(R.id.debug_province)
        provinceInput.setText(Utils.get_test_province())

        ucSpinner = findViewById(R.id.debug_uc)
        // Index 0 is selected only when the stored value equals this fixed string; any other
        // stored value, including null, selects index 1. The usbdb, vp, dev and at spinners below
        // use the same two-way mapping.
        if (Utils.getUC() == StringDecoder.decode(207, byteArrayOf())) {
            ucSpinner.setSelection(0)
        } else {
            ucSpinner.setSelection(1)
        }

        usbdbSpinner = findViewById(R.id.debug_usbdb)
        if (Utils.getUSBDB() == StringDecoder.decode(119, byteArrayOf())) {
            usbdbSpinner.setSelection(0)
        } else {
            usbdbSpinner.setSelection(1)
        }

        mkInput = findViewById(R.id.debug_mk)
        mkInput.setText(Utils.getMK())

        vpSpinner = findViewById(R.id.debug_vp)
        if (Utils.getvp() == StringDecoder.decode(133, byteArrayOf())) {
            vpSpinner.setSelection(0)
        } else {
            vpSpinner.setSelection(1)
        }

        devSpinner = findViewById(R.id.debug_dev)
        if (Utils.getDEV() == m_2.b(102, byteArrayOf())) {
            devSpinner.setSelection(0)
        } else {
            devSpinner.setSelection(1)
        }

        atSpinner = findViewById(R.id.debug_at)
        if (Utils.getAT() == StringDecoder.decode(126, byteArrayOf())) {
            atSpinner.setSelection(0)
        } else {
            atSpinner.setSelection(1)
        }

        buyIdInput = findViewById(R.id.debug_buyid)
        buyIdInput.setText(Utils.getBuyID())
        buyIdSpinner = findViewById(R.id.debug_sp_buyid)
        // Picking an entry copies its text into buyIdInput, which is what save stores. The spinner
        // therefore works as a preset list, and the field can still be edited by hand.
        buyIdSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                buyIdInput.setText(buyIdSpinner.getItemAtPosition(position).toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
        buyActInput = findViewById(R.id.debug_buyact)
        buyActInput.setText(Utils.getBuyAct())
        buyActSpinner = findViewById(R.id.debug_sp_buyact)
        // Same preset behaviour as the buy id spinner, feeding buyActInput.
        buyActSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                buyActInput.setText(buyActSpinner.getItemAtPosition(position).toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        dbSpinner = findViewById(R.id.debug_db)
        // The selection mirrors the stored flag: 1 selects index 1, and anything else selects
        // index 0. Save writes selectedItemPosition back, so index 1 stores 1 and index 0 stores
        // 0, the same values CommonDialog writes.
        if (Utils.getDB() == 1) {
            dbSpinner.setSelection(1)
            // Only when the flag is 1, a DNConfig is built with log enabled, and its log setting
            // is passed to both LogManager and CoreManager.
            var builder = DNConfig.Builder()
            builder.disallowAutoUpdate()//禁止自动更新
            builder.withLog(true)//自动开启、关闭log
            builder.disAutoLiftcycle()
            val config = builder.build()
            if (config != null) {
                LogManager.getInstance().init(config.ismWithLog())
            }
            CoreManager.getInstance().setLogFlag(config.ismWithLog())
        } else {
            dbSpinner.setSelection(0)
        }

        // Writes every control in one pass, whether or not it changed. Spinner values are stored
        // as their item text, except the db spinner, which is stored as its index. No validation
        // is done, so an empty field is stored as an empty string.
        findViewById<View>(R.id.debug_save).setOnClickListener(View.OnClickListener {
            Utils.setTestCity(cityInput.text.toString())
            Utils.setTestProvince(provinceInput.text.toString())
            Utils.setUC(ucSpinner.selectedItem.toString())
            Utils.setUSBDB(usbdbSpinner.selectedItem.toString())
            Utils.setMK(mkInput.text.toString())
            Utils.setVP(vpSpinner.selectedItem.toString())
            Utils.setDEV(devSpinner.selectedItem.toString())
            Utils.setAT(atSpinner.selectedItem.toString())
            Utils.setBuyID(buyIdInput.text.toString())
            Utils.setBuyAct(buyActInput.text.toString())
            Utils.setDB(dbSpinner.selectedItemPosition)
            Toast.makeText(this, StringDecoder.decode(191, byteArrayOf()), Toast.LENGTH_SHORT).show()
        })

        // Finishes without saving, so any edits not yet saved are discarded.
        findViewById<View>(R.id.debug_back).setOnClickListener(View.OnClickListener {
            finish()
        })

        everythingInput = findViewById(R.id.debug_everything)
        valueView = findViewById(R.id.debug_value)
        // Looks up whatever key is typed. String concatenation turns a null result into the text
        // "null", so a missing value is shown as text rather than failing.
        findViewById<View>(R.id.debug_getvalue).setOnClickListener(View.OnClickListener {
            valueView.text = "" + MmChnlManager.nativeGetValue(everythingInput.text.toString())
        })

        // These labels are read once in onCreate and are not refreshed while the screen stays
        // open.
        findViewById<TextView>(R.id.debug_androidid).text = Utils.get_androidid()
        findViewById<TextView>(R.id.debug_lsn).text = Utils.get_lsn()
        findViewById<TextView>(R.id.debug_imei).text = Utils.get_imei()
        findViewById<TextView>(R.id.debug_oaid).text = Utils.get_oaid()
        findViewById<TextView>(R.id.debug_mac).text = Utils.get_mac()
        findViewById<TextView>(R.id.debug_pid).text = Utils.get_pid()
        findViewById<TextView>(R.id.debug_appid).text = Utils.get_appid()
        findViewById<TextView>(R.id.debug_channel).text = Utils.getChannel()
        findViewById<TextView>(R.id.debug_version).text = Utils.get_app_ver() + m_2.b(217, byteArrayOf()) + Utils.get_app_code()
        findViewById<TextView>(R.id.debug_host).text = Utils.getHostUrl(StringDecoder.decode(15, byteArrayOf()), StringDecoder.decode(239, byteArrayOf()))
        // Config objects are shown through their string form, using the same "" + concatenation.
        findViewById<TextView>(R.id.debug_adCfg).text = "" + CoreManager.getInstance().getAdConfig()
        findViewById<TextView>(R.id.debug_mmCfg).text = "" + CoreManager.getInstance().getMMConfig()
        // Each of these rows passes a fixed key to nativeGetValue and shows the result as text.
        findViewById<TextView>(R.id.debug_clogin).text = "" + MmChnlManager.nativeGetValue(m_2.b(115, byteArrayOf()))
        findViewById<TextView>(R.id.debug_auth).text = "" + MmChnlManager.nativeGetValue(StringDecoder.decode(87, byteArrayOf()))
        findViewById<TextView>(R.id.debug_more).text = "" + MmChnlManager.nativeGetValue(m_2.b(132, byteArrayOf()))
        findViewById<TextView>(R.id.debug_indulge).text = "" + MmChnlManager.nativeGetValue(StringDecoder.decode(35, byteArrayOf()))
        findViewById<TextView>(R.id.debug_healthFlag).text = "" + MmChnlManager.nativeGetValue(StringDecoder.decode(85, byteArrayOf()))
        findViewById<TextView>(R.id.debug_atrs).text = "" + MmChnlManager.nativeGetValue(m_2.b(148, byteArrayOf()))
        findViewById<TextView>(R.id.debug_atclick).text = "" + MmChnlManager.nativeGetValue(StringDecoder.decode(50, byteArrayOf()))
        findViewById<TextView>(R.id.debug_atshow).text = "" + MmChnlManager.nativeGetValue(m_2.b(102, byteArrayOf()))
        findViewById<TextView>(R.id.debug_atback).text = "" + MmChnlManager.nativeGetValue(StringDecoder.decode(37, byteArrayOf()))
        findViewById<TextView>(R.id.debug_sid).text = "" + MmChnlManager.nativeGetValue(m_2.b(116, byteArrayOf()))
        findViewById<TextView>(R.id.debug_audit).text = "" + MmChnlManager.nativeGetValue(StringDecoder.decode(33, byteArrayOf()))
        findViewById<TextView>(R.id.debug_noncompliance).text = "" + MmChnlManager.nativeGetValue(m_2.b(135, byteArrayOf()))
    }
}
