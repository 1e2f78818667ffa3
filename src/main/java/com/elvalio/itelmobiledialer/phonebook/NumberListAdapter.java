/*
 * Lists a contact's NumberEntry items for a ShowDetailsActivity, showing each entry's number and
 * type in a reused row whose ActivityNumberRowHolder is kept in the view tag. Each row gets a
 * NumberClickListener that reads that holder when tapped.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.data.NumberEntry;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

import java.util.ArrayList;

final class NumberListAdapter extends ArrayAdapter<NumberEntry>
  {
    final ShowDetailsActivity activity;

    public NumberListAdapter(ShowDetailsActivity paramShowDetailsActivity, Context paramContext, ArrayList paramArrayList)
    {
      super(paramContext, R.layout.phonebook_number_row, paramArrayList);
      this.activity = paramShowDetailsActivity;
    }

    @Override
    public final View getView(int position, View paramView, ViewGroup paramViewGroup)
    {
      ActivityNumberRowHolder localActivityNumberRowHolder;
      // A null view means nothing can be recycled, so the row is inflated and its subviews are
      // looked up once into a new holder.
      if (paramView == null)
      {
        paramView = this.activity.getLayoutInflater().inflate(R.layout.phonebook_number_row, paramViewGroup, false);
        localActivityNumberRowHolder = new ActivityNumberRowHolder();
        localActivityNumberRowHolder.numberView = ((TextView)paramView.findViewById(R.id.number));
        localActivityNumberRowHolder.typeView = ((TextView)paramView.findViewById(R.id.type));
        localActivityNumberRowHolder.callFreeView = ((ImageView)paramView.findViewById(R.id.callfree));
        paramView.setTag(localActivityNumberRowHolder);
      }
      else
      {
        localActivityNumberRowHolder = (ActivityNumberRowHolder) paramView.getTag();
      }
      // The holder keeps the raw number, because NumberClickListener reads it from the tag later.
      localActivityNumberRowHolder.number = getItem(position).number;
      localActivityNumberRowHolder.numberView.setText(getItem(position).number);
      localActivityNumberRowHolder.typeView.setText(getItem(position).type);
      localActivityNumberRowHolder.callFree = getItem(position).callFree;
      // A new listener is attached on each call, replacing the one from the row's previous
      // binding.
      paramView.setOnClickListener(new NumberClickListener(this));
      return paramView;
    }
  }
