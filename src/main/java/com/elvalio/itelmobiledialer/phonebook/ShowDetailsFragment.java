// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.phonebook;

import android.app.Fragment;
import android.content.Context;
public class ShowDetailsFragment extends Fragment {
	String selectedNumber;
	final Context getHostContext() { return getActivity(); }
}
