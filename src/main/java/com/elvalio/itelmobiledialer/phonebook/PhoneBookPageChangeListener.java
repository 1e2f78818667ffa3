/*
 * Keeps the phonebook's three tab labels in step with a ViewPager and hides the scroll hint once
 * scrolling settles. On each page selection it gives the matching tab the selected background and
 * white text, and gives the other two tabs the plain background and black text. Page 1 highlights
 * the middle tab only when the STUN info has IM enabled; otherwise it highlights the right tab,
 * just like page 2. It reads the activity's rootView and tab fields, so those must be set before
 * the pager reports any events.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.amran_great_line.great_line.R;

final class PhoneBookPageChangeListener implements ViewPager.OnPageChangeListener
  {
    final PhoneBookActivity activity;

    PhoneBookPageChangeListener(PhoneBookActivity activity)
    {
        this.activity = activity;
    }

    // hides the scroll hint text when the pager becomes idle
    @Override
    public final void onPageScrollStateChanged(int state)
    {
      switch (state)
      {
      case ViewPager.SCROLL_STATE_IDLE:
      {
        // The lookup is done on each idle event, and the view may be absent from rootView, hence
        // the null check.
        View localView = this.activity.rootView.findViewById(R.id.scroll_text);
        // Only a visible hint is changed, and INVISIBLE keeps its space in the layout.
        if ((localView != null) && (localView.getVisibility() == View.VISIBLE))
          localView.setVisibility(View.INVISIBLE);
        break;
      }
      default:
        break;
      }
    }

    /**
     * Scroll offsets are not used; tab state changes only on page selection.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    // highlights the tab that belongs to the given page
    @Override
    public final void onPageSelected(int position)
    {
      switch (position)
      {
      case 0:
        this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
        this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
        this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
        // The selected tab gets white text and the others get black, matching the selected and
        // plain backgrounds.
        this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.white));
        this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
        this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));
        break;
      case 1:
        // With IM enabled, page 1 selects the middle tab and breaks here; with IM disabled, the
        // code below marks the right tab instead, the same state as page 2.
        if (SIPProvider.getStunInfo().IM)
        {
          this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
          this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
          this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
          this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
          this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.white));
          this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.black));
          break;
        }
        this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
        this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
        this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
        this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
        this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
        this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.white));
        break;
      case 2:
        this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
        this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
        this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
        this.activity.leftTab.setTextColor(this.activity.getResources().getColor(R.color.black));
        this.activity.middleTab.setTextColor(this.activity.getResources().getColor(R.color.black));
        this.activity.rightTab.setTextColor(this.activity.getResources().getColor(R.color.white));
        break;
      // Any other position leaves the tabs as they were.
      default:
        break;
      }
    }
  }
