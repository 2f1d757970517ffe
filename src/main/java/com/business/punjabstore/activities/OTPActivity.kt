/*
 * Runs the screen where a user enters the one-time code sent to their mobile number and submits it
 * for verification. The launching intent supplies the number and an initial code. onCreate binds
 * the views and starts the SMS Retriever. While the screen is resumed, a local receiver listens
 * for "otp" broadcasts, puts the message into the OtpView and verifies at once. The floating
 * button also verifies, and the resend link asks LoginM to send a new code; network callbacks post
 * their view updates to the main thread.
 */
package com.business.punjabstore.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.business.punjabstore.Callbacks.FRequestCallback
import com.business.punjabstore.HelperClass.Constants
import com.business.punjabstore.HelperClass.otpviewer.OnOtpCompletionListener
import com.business.punjabstore.HelperClass.otpviewer.OtpView
import com.business.punjabstore.ModelClasses.LoginM
import com.business.punjabstore.ModelClasses.VerifyM
import com.business.punjabstore.R
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.tasks.Task
import com.google.android.material.floatingactionbutton.FloatingActionButton

class OTPActivity : AppCompatActivity(), View.OnClickListener, OnOtpCompletionListener{

    companion object{
        private var TAG = "OTPActivity"
        /**
         * Kept in the companion object, so every instance shares it; initializeUi copies its value
         * into tvMobileNumber.
         */
        internal var PhoneNumber = ""
    }

    private var tvMobileNumber: TextView? = null
    private var tvReSendOTP: TextView? = null

    private var otpView: OtpView? = null

    internal var isResendOTPEnable = false

    lateinit var mobilelNo:String
    lateinit var progreesBar: ProgressBar
    lateinit var rel1:RelativeLayout
    lateinit var fabOTPVerfy:FloatingActionButton
    lateinit var verificationTxt:TextView

    lateinit var mContext: Context
    lateinit var otp:String
    lateinit var  tv_badge: TextView
    lateinit var im_back:ImageView
    lateinit var im_cart:ImageView
    lateinit var tv_title:TextView
    lateinit var loginM: LoginM
    lateinit var from:String



    /**
     * Receives the OTP text broadcast locally under the "otp" action
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(TAG, "inside onReceive== ")
            val action = intent.action
            // The receiver is registered in onResume with an "otp" filter, so this
            // case-insensitive check passes for the broadcasts delivered here.
            if (action!!.equals("otp", ignoreCase = true)) {
                val message = intent.getStringExtra("message")
                Log.d(TAG, "message== $message")

                // Puts the whole message text into the OtpView and hides the resend link, then
                // sends it for verification without waiting for a tap.
                otpView!!.setText(message)
                tvReSendOTP!!.visibility = View.GONE
                callApiForVerifications()
            }
        }
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)
        mContext = this@OTPActivity


        // Both extras are required; if either is absent, the !! throws a NullPointerException and
        // the activity fails during creation.
        mobilelNo = intent.getStringExtra("mobileNo")!!
        // This initial value is replaced by the OtpView text before any verification request is
        // built.
        otp = intent.getStringExtra("otp")!!

        // Initialize UI variables
        initializeUi()
        // Runs after initializeUi and after mContext is set, because the failure listener uses
        // mContext for its toast.
        startSMSListener()



    }

    private fun initializeUi() {
        otpView = findViewById<OtpView>(R.id.otp_view)
        progreesBar = findViewById<ProgressBar>(R.id.progreesBar)

        tvMobileNumber = findViewById<TextView>(R.id.tvMobileNumber)
        tvReSendOTP = findViewById<TextView>(R.id.tvReSendOTP)

        fabOTPVerfy = findViewById<FloatingActionButton>(R.id.fabOTPVerfy)
        verificationTxt = findViewById<TextView>(R.id.verificationTxt)

        tvMobileNumber!!.text = PhoneNumber
        // Appends the number after a space, so a subtext S and number 98xxxxxxx1 display as "S
        // 98xxxxxxx1".
        verificationTxt.text= resources.getString(R.string.verification_code_subtext)+" " +mobilelNo

        tvReSendOTP!!.setOnClickListener(this)
        fabOTPVerfy.setOnClickListener(this)
        otpView!!.setOtpCompletionListener(this)
    }


    private fun startSMSListener(){
        // The failure listener only warns that the SMS can't be read automatically; the user can
        // still type the code and press the button.
        val mClient = SmsRetriever.getClient(this)
        val task: Task<Void> = mClient.startSmsRetriever()
        task.addOnSuccessListener { aVoid ->
            // Successfully started retriever, expect broadcast intent
        }
        task.addOnFailureListener {
            Toast.makeText(
                mContext,
                "SMS Can't Autoread",
                Toast.LENGTH_LONG
            ).show()
        }

        val intent:IntentFilter = IntentFilter();
        intent.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);

    }


    /**
     * Only hides the keyboard once every digit is filled; it does not start verification.
     */
    override fun onOtpCompleted(otp: String?) {
        Constants.hideKeyboard(this@OTPActivity,otpView!!.rootView)
    }

    override fun onClick(v: View) {
        when (v.id) {
             R.id.fabOTPVerfy -> callApiForVerifications()
            R.id.tvReSendOTP -> {
                // The resend path shows the progress bar and builds a new LoginM from the stored
                // number, so the code is sent again to the same mobile.
                progreesBar.visibility = View.VISIBLE
                loginM = LoginM(mobilelNo)
                 loginM.loginNumber(object : FRequestCallback() {
                     override fun success(json: String?) {
                         // Success and failure both hide the progress bar on the main thread, one
                         // through runOnUiThread and the other through a main-looper Handler.
                         runOnUiThread(Runnable {
                             progreesBar.visibility = View.INVISIBLE
                             Toast.makeText(mContext, "Otp Sent Successfully", Toast.LENGTH_SHORT).show()
                         })

                     }

                     override fun failure(errorMessage: String?) {
                         Handler(Looper.getMainLooper()).post(Runnable {
                             progreesBar.visibility = View.INVISIBLE
                             Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show()
                         })
                     }
                 },mContext)
            }




        }
    }

    /**
     * Sends the entered OTP to the server for verification
     */
    private fun callApiForVerifications() {
        otp = otpView!!.text.toString()
        // An empty entry sends no request; instead, the ErrOTP error is set on the OtpView.
        if(otp!=""){
            // VerifyM receives the progress bar, and on success its callOtherFunctions is posted
            // to the main thread; a failure only shows the server's message in a toast.
            var verifyM = VerifyM(mContext,progreesBar)
            val callback=object : FRequestCallback() {
                override fun success(json: String?) {
                    Handler(Looper.getMainLooper()).post(Runnable {
                        verifyM.callOtherFunctions()
                    })

                }

                override fun failure(errorMessage: String?){
                    Handler(Looper.getMainLooper()).post(Runnable {
                        Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show()
                    })

                }
            }
            verifyM.verifyOTP(callback, mobilelNo,otp)
        }else{
            otpView!!.error=resources.getString(R.string.ErrOTP)
        }

    }


    override fun onResume() {
        // The receiver is registered only between onResume and onPause, so codes broadcast while
        // the screen is paused are not received here.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter("otp"))
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }



}
