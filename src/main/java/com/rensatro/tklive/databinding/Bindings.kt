/*
 * Hand-written view bindings. Each inflate parses one layout without a parent, and the constructor
 * then looks up every child by id exactly once, so a screen keeps typed references instead of
 * calling findViewById again. Because each property has a non-null type, a layout that lacks one
 * of these ids makes construction fail with a NullPointerException rather than failing later, when
 * the view is first used.
 */
package com.rensatro.tklive.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.glwfyx.live.R

// View bindings, written by hand.

class ActivityCaptureVideoBinding(val root: ConstraintLayout) {
    val etInput: EditText = root.findViewById(R.id.etInput)
    val btnStart: Button = root.findViewById(R.id.btnStart)
    val ivExample1: ImageView = root.findViewById(R.id.ivExample1)
    val ivExample2: ImageView = root.findViewById(R.id.ivExample2)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityCaptureVideoBinding(inflater.inflate(R.layout.activity_capture_video, null) as ConstraintLayout)
    }
}

/**
 * Unlike the capture binding, root is a plain View here, so this layout's root element can be of
 * any type.
 */
class ActivityChgPwdBinding(val root: View) {
    val etPhone: EditText = root.findViewById(R.id.etPhone)
    val etCode: EditText = root.findViewById(R.id.etCode)
    val btnGetCode: Button = root.findViewById(R.id.btnGetCode)
    val etPassword: EditText = root.findViewById(R.id.etPassword)
    val btnSure: Button = root.findViewById(R.id.btnSure)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityChgPwdBinding(inflater.inflate(R.layout.activity_chg_pwd, null))
    }
}

class ActivitySignBinding(val root: View) {
    val etNick: EditText = root.findViewById(R.id.etNick)
    val etPhone: EditText = root.findViewById(R.id.etPhone)
    val etCode: EditText = root.findViewById(R.id.etCode)
    /**
     * tvCode is a TextView rather than a Button; the test taps it to request a code and reads its
     * countdown text from it.
     */
    val tvCode: TextView = root.findViewById(R.id.tvCode)
    val etUid: EditText = root.findViewById(R.id.etUid)
    val etPwd1: EditText = root.findViewById(R.id.etPwd1)
    /**
     * etPwd2 repeats etPwd1; the test expects a mismatch to be refused at once, with a toast.
     */
    val etPwd2: EditText = root.findViewById(R.id.etPwd2)
    val btnRegister: Button = root.findViewById(R.id.btnRegister)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivitySignBinding(inflater.inflate(R.layout.activity_sign, null))
    }
}
