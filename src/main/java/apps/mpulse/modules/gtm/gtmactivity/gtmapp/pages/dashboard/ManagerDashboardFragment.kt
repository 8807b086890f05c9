package apps.mpulse.modules.gtm.gtmactivity.gtmapp.pages.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import apps.mpulse.R
import apps.mpulse.modules.gtm.gtmactivity.gtmapp.containers.GtmSubContainer
import apps.mpulse.utilities.FragmentInitializer
import apps.mpulse.utilities.Preference
import apps.mpulse.utilities.gtmutil.Gtm_Constants
import apps.mpulse.utilities.gtmutil.Gtm_Methods

/**
 * The GTM home (NewContainerActivity) for MANAGER and EXECUTIVE: the user's name and address as
 * stored at login, a card to the check-in list and, for a manager only, a card to the team. Both
 * cards open GtmSubContainer on the matching page.
 */
class ManagerDashboardFragment : FragmentInitializer(), View.OnClickListener {

    override fun initView() {
        requireView().findViewById<TextView>(R.id.gtm_name).text =
            Preference.getSinglePreference(requireActivity(), Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.USER_NAME)
        requireView().findViewById<TextView>(R.id.gtm_address).text =
            Preference.getSinglePreference(requireActivity(), Gtm_Constants.LOGIN_DETAILS, Gtm_Constants.ADDRESS)
        // Only a manager has a team; for anyone else the card stays hidden.
        requireView().findViewById<CardView>(R.id.card_team).visibility =
            if (Preference.getSinglePreference(requireActivity(), Gtm_Constants.PROFILE_PREF, Gtm_Constants.ROLE)
                == Gtm_Constants.MANAGER
            ) View.VISIBLE else View.GONE
    }

    override fun initModel() {
    }

    override fun initControl() {
        requireView().findViewById<CardView>(R.id.card_checkin).setOnClickListener(this)
        requireView().findViewById<CardView>(R.id.card_team).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imageView4).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.card_checkin -> Gtm_Methods.toNewActivityWithVal(
                requireActivity(), GtmSubContainer::class.java, Gtm_Constants.TAG_FRAGMENT_GTM
            )
            R.id.card_team -> Gtm_Methods.toNewActivityWithVal(
                requireActivity(), GtmSubContainer::class.java, Gtm_Constants.TAG_FRAGMENT_TEAM
            )
            R.id.imageView4 -> Gtm_Methods.overflowMenu(
                requireActivity(), requireView().findViewById<ImageView>(R.id.imageView4)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gtm_fragment_manager_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setInitializer()
    }
}
