/*
 * Shows an about screen: a title, the app's version read from the package manager and, only when a
 * network is available, a name and address fetched in the background from `Gtm_URL.axiaaddress`.
 * Without a network, those two text views and their two icons are hidden instead. Tapping
 * `imageView2` closes the hosting activity, and `imageView4` hands itself to
 * `Sales_Methods.listOverFlow`. The fragment inflates `fragment_about` and calls `setInitializer`
 * once the view exists.
 */
package apps.mpulse.modules.sales.activitysales.user.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import apps.mpulse.R
import apps.mpulse.datasource.gtmhttp.Gtm_Response
import apps.mpulse.datasource.gtmhttp.Gtm_ResultCallBack
import apps.mpulse.datasource.gtmhttp.Gtm_URL
import apps.mpulse.utilities.FragmentInitializer
import apps.mpulse.utilities.salesutil.Sales_Methods
import apps.mpulse.viewmodel.gtmmodel.Model

class About : FragmentInitializer(), View.OnClickListener {
    /**
     * Only `imageView2` is handled, and it finishes the whole hosting activity rather than just
     * leaving this fragment.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageView2 -> {
                requireActivity().finish()
            }
        }
    }

    /**
     * Every lookup uses `requireView`, so this throws if it runs before the layout is inflated or
     * after the view is destroyed.
     */
    override fun initControl() {
        requireView().findViewById<TextView>(R.id.textView2).text = getString(R.string.about)
        // `getPackageInfo` with flags 0 returns the basic package info, and its `versionName` is
        // formatted into the `version` string resource.
        requireView().findViewById<TextView>(R.id.textView7).text = getString(
            R.string.version, requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0).versionName
        )

        // Visibility is set in both branches, so the four views always match the network state
        // seen at this moment.
        if(Sales_Methods.hasNetwork(requireActivity())){
            requireView().findViewById<TextView>(R.id.textView).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textView6).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageView11).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.imageView12).visibility = View.VISIBLE

            Gtm_Response.GET_DATA_BACKGROUND(requireActivity(), Gtm_URL.axiaaddress,
                object : Gtm_ResultCallBack.single {
                    override fun onSuccess(result: Model, position: Int) {
                        // The response can arrive after the fragment is detached, and this guard
                        // keeps `requireView` from throwing on a fragment that is no longer added.
                        if(activity != null && this@About.isAdded){
                            requireView().findViewById<TextView>(R.id.textView).text= result.name
                            requireView().findViewById<TextView>(R.id.textView6).text=result.address
                        }
                    }
                }
            )
        }else{
            requireView().findViewById<TextView>(R.id.textView).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.textView6).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView11).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView12).visibility = View.GONE
        }
        requireView().findViewById<ImageView>(R.id.imageView4).setOnClickListener {
            // The same icon is looked up again and passed as the second argument.
            Sales_Methods.listOverFlow(requireActivity(), requireView().findViewById(R.id.imageView4))
        }
        requireView().findViewById<ImageView>(R.id.imageView2).setOnClickListener(this)
    }

    override fun initModel() {
    }

    override fun initView() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called after `super` and after the layout from `onCreateView` has become this fragment's
        // view, so `requireView` works from here on.
        setInitializer()
    }
}
