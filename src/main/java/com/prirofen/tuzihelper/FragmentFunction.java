/*
 * Empty fragment that adds no behavior beyond Fragment.
 */
package com.prirofen.tuzihelper;

import android.support.v4.app.Fragment;

public class FragmentFunction extends Fragment {
}
