/*
 * Handles a tap on a number row from NumberListAdapter: it stores the row's digits as the number
 * to dial, shows the options layout and makes the call button unclickable.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

import com.elvalio.mobiledialer.amran_great_line.great_line.R;

final class NumberClickListener implements View.OnClickListener
  {
    final NumberListAdapter adapter;

    NumberClickListener(NumberListAdapter paramNumberListAdapter)
    {
      this.adapter = paramNumberListAdapter;
    }

    @Override
    public final void onClick(View paramView)
    {
      // The tag is the ActivityNumberRowHolder that NumberListAdapter attached to the row view.
      ActivityNumberRowHolder localActivityNumberRowHolder = (ActivityNumberRowHolder)paramView.getTag();
      // Keeps only digits, so "(555) 010" becomes "555010".
      this.adapter.activity.dialNumber = localActivityNumberRowHolder.number.replaceAll("\\D", "");
      this.adapter.activity.optionsLayout.setVisibility(View.VISIBLE);
      this.adapter.activity.findViewById(R.id.options_buttons);
      this.adapter.activity.callButton.setClickable(false);
    }
  }
