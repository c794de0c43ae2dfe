/*
 * Shows the signed-in user's profile and lets the user leave the account. UserPresenter fetches
 * the data and answers through setUserData or setUserDataFail. A fetch starts on three paths: once
 * when the screen is set up, on each pull-to-refresh, and on each UserRefreshEvent from EventBus.
 * The presenter must be created in onCreateView before onActivityCreated uses it. EventBus
 * registration there is paired with the unregister in onDestroyView.
 */
package com.pelrivo.sw.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.github.chrisbanes.photoview.PhotoView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.pelrivo.sw.R
import com.pelrivo.sw.bean.UserBean
import com.pelrivo.sw.constant.*
import com.pelrivo.sw.event.UserRefreshEvent
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.presenter.UserPresenter
import com.pelrivo.sw.ui.activity.LoginActivity
import com.pelrivo.sw.ui.activity.PhotoActivity
import com.pelrivo.sw.ui.activity.UserEditActivity
import com.pelrivo.sw.ui.view.IUserView
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import okhttp3.Call

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserFragment : BaseFragment(), IUserView {
    /**
     * 用户中心UI逻辑
     */
    lateinit var mUserPresenter: UserPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null parent means the layout is inflated unattached; the returned view becomes this
        // fragment's view, which later lookups through view!! rely on.
        val view = View.inflate(mContext, R.layout.fragment_personal, null)
        //实例化 UI逻辑类
        mUserPresenter = UserPresenter(this)
        // Registered here so refreshUser can only fire between creation and destruction of the
        // view.
        EventBus.getDefault().register(this)
        return view
    }

    /**
     * Runs after onCreateView, so both the view and mUserPresenter exist when the listeners and
     * first load are set up.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //个人信息点击事件，去编辑
        view!!.findViewById<TextView>(R.id.tv_user_personnelName).setOnClickListener {
            startActivity(Intent(mContext, UserEditActivity::class.java))
        }

        //退出登录，去登录
        view!!.findViewById<RelativeLayout>(R.id.rl_logout).setOnClickListener {
            // A delegated local property: reading and assigning userId both go through Preference
            // under the key "userId", with an empty default.
            var userId: String by Preference(mContext, "userId", "")
            Log.e("userId",userId)
            // The request is asynchronous; the userId is copied into the params at addParams, so
            // clearing userId afterwards does not change what is sent.
            OkHttpUtils.post()
                    .url(LOGINOUT)
                    .addParams("userId", userId)
                    .build()
                    .execute(object : StringCallback() {
                        override fun onResponse(response: String?, id: Int) {
                            Log.e("----------------", response)
                        }

                        override fun onError(call: Call?, e: Exception?, id: Int) {
                            e?.let { Log.e("UserFragment", e.message) }
                        }

                    })
            // The login screen opens at once; the callback above only logs, so leaving does not
            // wait for the server's answer.
            startActivity(Intent(mContext, LoginActivity::class.java))
            //退出时清除userId
            userId = "";
            // Finishing the host activity keeps back navigation from returning to the old profile.
            activity!!.finish()
        }
        //获取用户数据
        mUserPresenter.getUserData(mContext)
        //拉起刷新用户数据
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_user).setOnRefreshListener {
            // Each pull repeats the same load, and both result methods stop the refresh indicator.
            mUserPresenter.getUserData(mContext)
        }
    }

    /**
     * 成功填充数据
     * @param userBean：用户数据
     */
    override fun setUserData(userBean: UserBean) {
        // An answer that comes after the screen is gone has nothing to fill.
        if (view == null) return
        //关闭用户中心刷新
        if (view!!.findViewById<SmartRefreshLayout>(R.id.srl_user) != null) {
            // Ends the pull animation whether this load came from a pull or not.
            view!!.findViewById<SmartRefreshLayout>(R.id.srl_user).finishRefresh()
        }


        // 设置用户名称，点击可以去编辑
        val tv_user_personnelName: TextView = view!!.findViewById<TextView>(R.id.tv_user_personnelName)
        tv_user_personnelName.text = userBean.realname

        //设置用户头像
        val mOptions = RequestOptions()
                .skipMemoryCache(true)
                .circleCrop()
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.user_center_head)
                .error(R.mipmap.user_center_head)

        // Memory cache is skipped, so each fill reloads the avatar from the disk cache or network.
        // The default head image shows while loading and on error, and circleCrop rounds the
        // picture.
        Glide.with(mContext).load(userBean.headurl).apply(mOptions).transition(DrawableTransitionOptions.withCrossFade())
                .into(view!!.findViewById<PhotoView>(R.id.iv_user_photo))

        // The listener is set again on each fill, so it captures the latest userBean;
        // PhotoActivity receives a one-element list of the current avatar URL under "url".
        view!!.findViewById<PhotoView>(R.id.iv_user_photo).setOnClickListener {
            val intent = Intent(mContext, PhotoActivity::class.java)
            val urlArray = ArrayList<String>()
            urlArray.add(userBean.headurl)
            intent.putStringArrayListExtra("url", urlArray)
            startActivity(intent)
        }


        //设置部门详情
        val tv_user_department: TextView = view!!.findViewById<TextView>(R.id.tv_user_department)
        tv_user_department.text = userBean.deptName
        //设置用户账号
        val tv_user_username: TextView = view!!.findViewById(R.id.tv_user_username)
        tv_user_username.text = userBean.username
        //设置用户邮箱
        val tv_user_email: TextView = view!!.findViewById(R.id.tv_user_email)
        tv_user_email.text = userBean.email
        //设置用户手机号码
        val tv_user_phone: TextView = view!!.findViewById(R.id.tv_user_phone)
        tv_user_phone.text = userBean.phone
        //设置用户工作单位
        val tv_user_companyName: TextView = view!!.findViewById(R.id.tv_user_companyName)
        tv_user_companyName.text = userBean.companyName
    }

    /**
     * Null-checked calls make a failure that arrives after the view is gone do nothing.
     */
    override fun setUserDataFail() {
        //关闭用户中心刷新
        view?.findViewById<SmartRefreshLayout>(R.id.srl_user)?.finishRefresh(true)
    }

    /**
     * EventBus事件：刷新用户数据
     * @param userRefreshEvent：刷新指令
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUser(userRefreshEvent: UserRefreshEvent) {
        // Runs on the main thread, so the resulting view updates happen there.
        mUserPresenter.getUserData(mContext)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters once the view is gone, so events stop reaching this fragment.
        EventBus.getDefault().unregister(this)

    }
}
