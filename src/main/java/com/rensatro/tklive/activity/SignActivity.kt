/*
 * Registration screen that asks the server for a verification code, then submits nickname, phone,
 * code, uid and password. Both requests run on the IO dispatcher inside lifecycleScope. Each
 * result is shown as a toast plus an Alert, and a successful registration finishes the activity.
 * Every handler reads from binding, which inflateBinding fills before the views are used.
 */
package com.rensatro.tklive.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.rensatro.tklive.common.Alert
import com.rensatro.tklive.databinding.ActivitySignBinding
import com.rensatro.tklive.network.ApiClient
import com.blankj.utilcode.util.ToastUtils
import com.tclibrary.xlib.config.ActivityConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SignActivity : BaseActivity() {
    private lateinit var binding: ActivitySignBinding
    private val alert by lazy { Alert() }

    private fun onSendCodeClick(view: View) {
        requestCode()
    }

    private fun onSubmitClick(view: View) {
        requestUserSign()
    }

    private fun requestCode() {
        val phone = binding.etPhone.text.toString()
        // The phone must be exactly 11 characters, so a 10-character entry gets the prompt toast
        // and no request.
        if (!phone.isNullOrEmpty() && phone.length == 11) {
            lifecycleScope.launch {
                // The code button is disabled before the network call so extra taps cannot start
                // parallel requests; it is re-enabled after the countdown or on failure.
                binding.tvCode.isEnabled = false
                val resp = withContext(Dispatchers.IO) {
                    // Any exception becomes null, which falls into the else branch with the
                    // default message.
                    try { ApiClient.service().sendCode(phone) } catch (e: Exception) { null }
                }
                if (resp?.ok == true) {
                    // Count down before the code can be requested again
                    for (i in 60 downTo 1) {
                        // The label shows the remaining seconds from 60 down to 1, about one
                        // minute in total, and stops if the lifecycle scope is cancelled.
                        binding.tvCode.text = "重新获取($i)"
                        delay(1000L)
                    }
                    binding.tvCode.text = "发送验证码"
                    binding.tvCode.isEnabled = true
                } else {
                    // Server error text is preferred; a null response or missing error uses the
                    // fallback.
                    val e = resp?.error ?: "发送失败"
                    ToastUtils.showLong(e)
                    alert.show(this@SignActivity, Gravity.TOP, e, 2000)
                    binding.tvCode.isEnabled = true
                }
            }
        } else ToastUtils.showShort("请输入手机号")
    }

    /**
     * Fields are checked in order, and the first failing one toasts and returns; uid is not
     * checked and may be empty.
     */
    private fun requestUserSign() {
        val nick = binding.etNick.text.toString()
        val phone = binding.etPhone.text.toString()
        val code = binding.etCode.text.toString()
        val uid = binding.etUid.text.toString()
        val pw1 = binding.etPwd1.text.toString()
        val pw2 = binding.etPwd2.text.toString()
        if (nick.isNullOrEmpty()) { ToastUtils.showShort("请输入昵称"); return }
        if (phone.isNullOrEmpty()) { ToastUtils.showShort("请输入手机号"); return }
        if (code.isNullOrEmpty()) { ToastUtils.showShort("请输入验证码"); return }
        // An empty first password or a mismatch such as "abc" vs "abd" is rejected.
        if (pw1.isNullOrEmpty() || pw1 != pw2) { ToastUtils.showShort("请重新输入密码"); return }
        lifecycleScope.launch {
            val resp = withContext(Dispatchers.IO) {
                try { ApiClient.service().register(nick, phone, code, uid, pw1) } catch (e: Exception) { null }
            }
            if (resp?.ok == true) {
                ToastUtils.showLong("注册成功")
                alert.show(this@SignActivity, Gravity.TOP, "注册成功", 2000)
                finish()
            } else {
                val e = resp?.error ?: "注册失败"
                ToastUtils.showLong(e)
                alert.show(this@SignActivity, Gravity.TOP, e, 3000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding is lateinit and only assigned in inflateBinding, which must have run by this point
        // or this line throws.
        binding.tvCode.setOnClickListener { onSendCodeClick(it) }
        binding.btnRegister.setOnClickListener { onSubmitClick(it) }
    }

    override fun inflateBinding() {
        binding = ActivitySignBinding.inflate(layoutInflater)
    }

    override fun getContentRoot(): View {
        return binding.root
    }

    override fun applyConfig(config: ActivityConfig) {
        super.applyConfig(config)
        // The base settings are applied first, so this enabled flag overrides them.
        config.enabled = false
    }

    override fun shouldShowTitleBar(): Boolean {
        return false
    }
}
