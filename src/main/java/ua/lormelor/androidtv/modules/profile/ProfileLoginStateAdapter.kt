/*
 * Declares an adapter over RegisterPhoneData that adds nothing to BaseAdapter's behavior.
 */
package ua.lormelor.androidtv.modules.profile

import base.BaseAdapter
import ua.lormelor.androidtv.modules.profile.ProfileLoginFragment.RegisterPhoneData

internal class ProfileLoginStateAdapter : BaseAdapter<RegisterPhoneData>() {

}
