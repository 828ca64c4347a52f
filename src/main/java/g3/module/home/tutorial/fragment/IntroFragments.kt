/*
 * Five fragments that only inflate a fixed intro layout through the Fragment layout constructor,
 * so any behaviour belongs to whatever hosts them.
 */
package g3.module.home.tutorial.fragment

import androidx.fragment.app.Fragment
import g3.module.home.R

/** The five pages of the first-launch intro. */
class PolicyFragment : Fragment(R.layout.layout_intro_policy)

class SupportFragment : Fragment(R.layout.layout_intro_support)

class ConfirmFragment : Fragment(R.layout.layout_intro_confirm)

class SettingFragment : Fragment(R.layout.layout_intro_setting)

class SkyIntroFragment : Fragment(R.layout.layout_intro_sky)
