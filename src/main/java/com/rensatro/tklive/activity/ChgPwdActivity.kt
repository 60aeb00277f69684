/*
 * Lets the user change their login password with an SMS code. sendVerifyCode checks the phone
 * number, disables the code button and requests a code. A successful send starts a 60-second
 * countdown that shows on the button and turns it back on at the end. changePassword checks the
 * new password and the code, submits both, and leaves the screen one second after an ok result.
 */
package com.rensatro.tklive.activity

import android.os.Bundle
import android.view.View

import androidx.lifecycle.lifecycleScope

import com.rensatro.tklive.databinding.ActivityChgPwdBinding
import com.rensatro.tklive.http.Api
import com.rensatro.tklive.http.ApiObserver
import com.rensatro.tklive.model.BaseResult
import com.blankj.utilcode.util.ToastUtils
import com.tclibrary.xlib.config.ActivityConfig
import com.tclibrary.xlib.net.ApiClients

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.concurrent.TimeUnit

/**
 * 修改登录密码
 */
class ChgPwdActivity:BaseActivity() {

    private lateinit var binding: ActivityChgPwdBinding

    override fun getContentRoot(): View {
        return binding.root
    }

    override fun inflateBinding() {
        binding = ActivityChgPwdBinding.inflate(layoutInflater)
    }

    override fun applyConfig(config: ActivityConfig) {
        super.applyConfig(config)
        config.mImmersiveBar = true
        config.mLightStatusBar = true
        config.mTitle = "修改登录密码"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnGetCode.setOnClickListener{onSendCodeClicked(it)}
        binding.btnSure.setOnClickListener{onConfirmClicked(it)}
    }

    private fun onSendCodeClicked(view:View){
        sendVerifyCode()
    }

    private fun onConfirmClicked(view:View){
        changePassword()
    }

    /**
     * 发送验证码
     */
    private fun sendVerifyCode(){
        val input = binding.etPhone.text.toString()
        if(input.isEmpty()){
            ToastUtils.showShort("请先输入手机号")
            return
        }
        // Accepts only 11 characters starting with "1". A "1" followed by ten digits passes; 10
        // characters, or text starting with "2", is rejected.
        if(input.length != 11 || !input.startsWith("1")){
            ToastUtils.showShort("请输入正确的手机号")
            return
        }
        // Disabled before the request. It comes back on only if the request fails, or when the
        // countdown finishes.
        binding.btnGetCode.isEnabled = false
        // The validated number goes through flatMap into requestVerifyCode. The chain is bound to
        // the lifecycle, so a late result does not reach the views.
        Observable.just(input)
            .throttleFirst(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .compose(lifecycleProvider.bindToLifecycle())
            .flatMap {
                requestVerifyCode(it)
            }
            .subscribe(object : ApiObserver<BaseResult>() {
                override fun onSuccess(t: BaseResult) {
                    ToastUtils.showShort("验证码已发送到你的手机")
                    binding.etCode.requestFocus()
                    startCountdown()
                }

                override fun onError(e: Exception) {
                    super.onError(e)
                    binding.btnGetCode.isEnabled = true
                }
            })
    }

    private fun changePassword() {
        val pwd = binding.etPassword.text.toString()
        val code = binding.etCode.text.toString()
        if (pwd.isEmpty()) {
            ToastUtils.showShort("请输入新密码")
            return
        }
        // Passwords shorter than six characters are rejected, so "12345" fails and "123456"
        // passes.
        if (pwd.length < 6) {
            ToastUtils.showShort("请输入6位以上的密码")
            return
        }
        if (code.isEmpty()) {
            ToastUtils.showShort("请输入验证码")
            return
        }
        ApiClients.getInstance()
            .create(Api::class.java)
            .changePassword(pwd, code)
            .compose(ApiClients.applySchedulers())
            .subscribe(object : ApiObserver<BaseResult>() {
                override fun onSuccess(t: BaseResult) {
                    // Only an ok result shows the toast and closes the screen; otherwise the form
                    // stays open.
                    if (t.ok) {
                        ToastUtils.showShort("修改成功")
                        // The one-second pause lets the toast be seen first. lifecycleScope
                        // cancels it if the activity is destroyed.
                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(1000L)
                            onBackPressed()
                        }
                    }
                }
            })
    }

    private fun requestVerifyCode(phone:String) = ApiClients.getInstance()
        .create(Api::class.java)
        .sendSmsCode(phone)
        .compose(ApiClients.handleResult())
        .compose(ApiClients.applySchedulers())

    private fun startCountdown() {
        // Emits 0 through 60, which is 61 ticks, one per second. The first tick comes at once, and
        // the chain completes after the last one.
        Observable.intervalRange(0L, 61L, 0L, 1L, TimeUnit.SECONDS, Schedulers.computation())
            .map {
                countDown(it)
            }
            .compose(lifecycleProvider.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                showCountdownText(it)
            }.doOnComplete {
                // Runs after the final tick, which shows "0秒后重新获取", and restores the label and
                // enabled state.
                resetSendButton()
            }.subscribe()
    }

    /**
     * Turns the elapsed tick into the seconds left: tick 15 gives "45", and tick 60 gives "0".
     */
    private fun countDown(countdown:Long):String{
        return (60-countdown).toString()
    }

    private fun showCountdownText(text:String){
        binding.btnGetCode.text = "${text}秒后重新获取"
    }

    private fun resetSendButton() {
        binding.btnGetCode.text = "获取验证码"
        binding.btnGetCode.isEnabled = true
    }

}
