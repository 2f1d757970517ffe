/*
 * Shows the refund records for one order. onCreate reads the order id, increment id, status and
 * creation date from the launching intent and writes the last three into header text views. It
 * then gives the three lists vertical layout managers and calls getOrderRefund. That method asks a
 * CreditMemoM for the order's records and posts both callbacks to the main thread. On success it
 * shows the content panel and the download row and fills rvList through setOrdeRefundAdap; on a
 * "no creditmemo" failure it hides them and shows the empty message.
 */
package com.business.punjabstore.activities

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.business.punjabstore.Adapters.OrderRefundAdap
import com.business.punjabstore.Callbacks.FRequestCallback
import com.business.punjabstore.ModelClasses.CreditMemoM
import com.business.punjabstore.R

class RefundActivity : BaseActivity() {
    private val TAG= "RefundFragment"
    lateinit var progressBar: ProgressBar
    lateinit var tvNoMemo: TextView
    lateinit var linearPar: LinearLayout
    lateinit var tvAboutYourRefund: TextView
    lateinit var valOrderHash: TextView
    lateinit var tvStatus: TextView
    lateinit var tvDate: TextView
    lateinit var rvList: RecyclerView
    lateinit var rvComment: RecyclerView
    lateinit var rvSellerAdminGstin: RecyclerView
    lateinit var rlDownlodInvoice: RelativeLayout
    /**
     * Read from the "orderId" extra and sent with the request; null if the extra is missing.
     */
    var orderId: String? = null
    var status: String? = null
    var createdAt: String? = null
    var mContext: Context? = null
    /**
     * Replaced by a new adapter on every successful load.
     */
    var adap: OrderRefundAdap? = null
    var incrementId: String? = null
    lateinit var ibMenu: ImageButton
    lateinit var ivDownLoadInvoice: ImageView
    lateinit var tv_title: TextView
    lateinit var im_back: ImageView

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_refund)
        ctx = this
        this.orderId = intent.getStringExtra("orderId")
        this.incrementId = intent.getStringExtra("increment_id")
        this.status = intent.getStringExtra("status")
        this.createdAt = intent.getStringExtra("created_at")
        Log.e(TAG, "orderId==" + orderId)
        Log.e(TAG, "incrementId==" + incrementId)
        Log.e(TAG, "status==" + status)
        Log.e(TAG, "createdAt==" + createdAt)
        progressBar = findViewById<ProgressBar>(R.id.progressBar)
        tvNoMemo = findViewById<TextView>(R.id.tvNoMemo)
        linearPar = findViewById<LinearLayout>(R.id.linearPar)
        // Hidden at start so the empty message appears only after a "no creditmemo" failure.
        tvNoMemo.setVisibility(View.GONE)
        tvAboutYourRefund = findViewById<TextView>(R.id.tvAboutYourRefund)
        valOrderHash = findViewById<TextView>(R.id.valOrderHash)
        tvStatus = findViewById<TextView>(R.id.tvStatus)
        tvDate = findViewById<TextView>(R.id.tvDate)
        rvList = findViewById<RecyclerView>(R.id.rvList)
        rvComment = findViewById<RecyclerView>(R.id.rvComment)
        // Turns off nested scrolling so rvList scrolls with its parent instead of on its own.
        rvList.setNestedScrollingEnabled(false)
        rvSellerAdminGstin = findViewById<RecyclerView>(R.id.rvSellerAdminGstin)
        rlDownlodInvoice = findViewById<RelativeLayout>(R.id.rlDownlodInvoice)
        im_back = findViewById<ImageView>(R.id.im_back)
        im_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        valOrderHash.setText(incrementId)
        tvStatus.setText(status)
        tvDate.setText(createdAt)
        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager can't be
        // attached to two RecyclerViews at once.
        val sellerM = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvSellerAdminGstin.setLayoutManager(sellerM)
        val rvLayout = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvList.setLayoutManager(rvLayout)
        val rvcomment = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rvComment.setLayoutManager(rvcomment)
        // Called last so every lateinit view the callbacks touch is already bound; calling it
        // earlier could hit an uninitialized property.
        getOrderRefund()
    }

    private fun getOrderRefund() {
        val creditMemoM = CreditMemoM()
        creditMemoM.getCreditMemo(object : FRequestCallback() {
            override fun success(json: String) {
                // Posting to the main looper keeps the view changes on the UI thread, whatever
                // thread the callback runs on.
                Handler(Looper.getMainLooper()).post {
                    linearPar.visibility = View.VISIBLE
                    rlDownlodInvoice.visibility = View.VISIBLE
                    tvNoMemo.setVisibility(View.GONE)
                    // The list is read from the same CreditMemoM instance that made the request,
                    // not from the json argument.
                    val creditMemoMS = creditMemoM.memoMS

                    setOrdeRefundAdap(creditMemoMS)
                }
            }

            override fun failure(errorMessage: String) {
                Handler(Looper.getMainLooper()).post {
                    // Only this exact message changes the screen. Any other error leaves the views
                    // as they are: the empty message stays hidden and the panel keeps its layout
                    // visibility.
                    if (errorMessage == "no creditmemo") {
                        linearPar.visibility = View.GONE
                        tvNoMemo.setVisibility(View.VISIBLE)
                        rlDownlodInvoice.visibility = View.GONE
                    }
                }
            }
        }, orderId, mContext)
    }


    /**
     * Builds a fresh adapter from the given list and attaches it, dropping any earlier one.
     */
    fun setOrdeRefundAdap(creditMemoMS: List<CreditMemoM>) {
        adap = OrderRefundAdap(mContext, creditMemoMS)
        rvList.setAdapter(adap)
    }


}
