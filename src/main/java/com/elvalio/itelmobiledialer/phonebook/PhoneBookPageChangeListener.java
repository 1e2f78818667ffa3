package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

final class PhoneBookPageChangeListener implements ViewPager.OnPageChangeListener
  {
    final PhoneBookActivity fragment;

    PhoneBookPageChangeListener(PhoneBookActivity paramPhoneBookFrargment)
    {
        this.fragment = paramPhoneBookFrargment;
    }

    // hides the scroll hint text when the pager state becomes 0
    @Override
    public final void onPageScrollStateChanged(int paramInt)
    {
      switch (paramInt)
      {
      case 0:
      {
        View localView = this.fragment.rootView.findViewById(R.id.scroll_text);
        if ((localView != null) && (localView.getVisibility() == View.VISIBLE))
          localView.setVisibility(View.INVISIBLE);
        break;
      }
      default:
        break;
      }
    }

    @Override
    public final void onPageScrolled(int paramInt, float paramFloat, int paramInt2)
    {
    }

    // highlights the tab that belongs to the given page
    @Override
    public final void onPageSelected(int paramInt)
    {
      switch (paramInt)
      {
      case 0:
        this.fragment.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
        this.fragment.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
        this.fragment.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
        this.fragment.leftTab.setTextColor(this.fragment.getResources().getColor(R.color.white));
        this.fragment.middleTab.setTextColor(this.fragment.getResources().getColor(R.color.black));
        this.fragment.rightTab.setTextColor(this.fragment.getResources().getColor(R.color.black));
        break;
      case 1:
        if (SIPProvider.getStunInfo().IM)
        {
          this.fragment.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
          this.fragment.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
          this.fragment.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
          this.fragment.leftTab.setTextColor(this.fragment.getResources().getColor(R.color.black));
          this.fragment.middleTab.setTextColor(this.fragment.getResources().getColor(R.color.white));
          this.fragment.rightTab.setTextColor(this.fragment.getResources().getColor(R.color.black));
          break;
        }
        this.fragment.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
        this.fragment.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
        this.fragment.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
        this.fragment.leftTab.setTextColor(this.fragment.getResources().getColor(R.color.black));
        this.fragment.middleTab.setTextColor(this.fragment.getResources().getColor(R.color.black));
        this.fragment.rightTab.setTextColor(this.fragment.getResources().getColor(R.color.white));
        break;
      case 2:
        this.fragment.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
        this.fragment.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
        this.fragment.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
        this.fragment.leftTab.setTextColor(this.fragment.getResources().getColor(R.color.black));
        this.fragment.middleTab.setTextColor(this.fragment.getResources().getColor(R.color.black));
        this.fragment.rightTab.setTextColor(this.fragment.getResources().getColor(R.color.white));
        break;
      default:
        break;
      }
    }
  }
