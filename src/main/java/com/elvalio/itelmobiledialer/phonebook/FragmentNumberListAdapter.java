/*
 * Lists a contact's NumberEntry items for a ShowDetailsFragment, reusing row views through a
 * FragmentNumberRowHolder kept in each view's tag. For each row it shows the number and type, and
 * it shows the call-free icon and IMS button only when SIP is registered and ChatDatabase marks
 * the digits-only number as call-free. The SMS button and its divider appear when SIP is
 * registered and the STUN info enables SMS. Binding also writes the row's digits into the
 * fragment's selectedNumber, so after a pass over the list it holds the last bound row's number.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ChatDatabase;
import com.elvalio.itelmobiledialer.data.NumberEntry;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

import java.util.ArrayList;

final class FragmentNumberListAdapter extends ArrayAdapter<NumberEntry>
  {
    final ShowDetailsFragment fragment;

    public FragmentNumberListAdapter(ShowDetailsFragment paramShowDetailsFragment, Context paramContext, ArrayList paramArrayList)
    {
      super(paramContext, R.layout.phonebook_number_row, paramArrayList);
      this.fragment = paramShowDetailsFragment;
    }

    @Override
    public final View getView(int position, View paramView, ViewGroup paramViewGroup)
    {
      FragmentNumberRowHolder localFragmentNumberRowHolder;
      if (paramView == null)
      {
        // Inflates against the parent for its layout params but does not attach, since the list
        // attaches the returned view itself.
        paramView = LayoutInflater.from(this.fragment.getHostContext()).inflate(R.layout.phonebook_number_row, paramViewGroup, false);
        localFragmentNumberRowHolder = new FragmentNumberRowHolder();
        localFragmentNumberRowHolder.numberView = ((TextView)paramView.findViewById(R.id.number));
        localFragmentNumberRowHolder.typeView = ((TextView)paramView.findViewById(R.id.type));
        localFragmentNumberRowHolder.callFreeView = ((ImageView)paramView.findViewById(R.id.callfree));
        localFragmentNumberRowHolder.smsButton = ((ImageButton)paramView.findViewById(R.id.sms_button));
        localFragmentNumberRowHolder.imsButton = ((ImageButton)paramView.findViewById(R.id.ims_button));
        localFragmentNumberRowHolder.smsDivider = paramView.findViewById(R.id.divider_one);
        localFragmentNumberRowHolder.imsDivider = paramView.findViewById(R.id.divider_two);
        paramView.setTag(localFragmentNumberRowHolder);
      }
      else
      {
        // Recycled views already carry their holder, so no lookups are repeated.
        localFragmentNumberRowHolder = (FragmentNumberRowHolder)paramView.getTag();
      }
      localFragmentNumberRowHolder.number = getItem(position).number;
      localFragmentNumberRowHolder.numberView.setText(getItem(position).number);
      localFragmentNumberRowHolder.typeView.setText(getItem(position).type);
      localFragmentNumberRowHolder.callFree = getItem(position).callFree;
      // Non-digits are stripped before the lookup, e.g. "+1 555-0100" becomes "15550100".
      if ((SIPProvider.registered) && (ChatDatabase.getInstance(this.fragment.getHostContext()).isCallFreeNumber(localFragmentNumberRowHolder.number.replaceAll("\\D", ""))))
      {
        localFragmentNumberRowHolder.callFreeView.setImageResource(R.drawable.ic_phonebook_inaani);
        localFragmentNumberRowHolder.imsButton.setVisibility(View.VISIBLE);
        localFragmentNumberRowHolder.imsDivider.setVisibility(View.VISIBLE);
      }
      else
      {
        localFragmentNumberRowHolder.callFreeView.setImageResource(R.drawable.ic_phonebook_transparent);
        localFragmentNumberRowHolder.imsButton.setVisibility(View.GONE);
        localFragmentNumberRowHolder.imsDivider.setVisibility(View.GONE);
      }
      // There is no else branch, so when this check fails the SMS button keeps whatever visibility
      // the row view already had.
      if ((SIPProvider.registered) && (SIPProvider.getStunInfo().SMS))
      {
        localFragmentNumberRowHolder.smsButton.setVisibility(View.VISIBLE);
        localFragmentNumberRowHolder.smsDivider.setVisibility(View.VISIBLE);
      }
      // Every bound row overwrites this field, so it reflects the row bound most recently, not the
      // row the user taps.
      this.fragment.selectedNumber = localFragmentNumberRowHolder.number.replaceAll("\\D", "");
      // Each listener gets the adapter, giving it access to the fragment and its selectedNumber.
      localFragmentNumberRowHolder.imsButton.setOnClickListener(new ImsClickListener(this));
      localFragmentNumberRowHolder.smsButton.setOnClickListener(new SmsClickListener(this));
      paramView.setOnClickListener(new RowClickListener(this));
      return paramView;
    }
  }
