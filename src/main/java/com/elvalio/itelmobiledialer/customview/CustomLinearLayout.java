// SKELETON: contract only, to be written for real
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import java.util.ArrayList;
public final class CustomLinearLayout extends LinearLayout {
	public CustomLinearLayout(Context c, AttributeSet a) { super(c, a); }
	public static ArrayList buildIndexItems(ArrayList names) { return new ArrayList(); }
}
