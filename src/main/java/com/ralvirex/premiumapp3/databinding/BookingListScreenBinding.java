package com.ralvirex.premiumapp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.ralvirex.premiumapp3.R;

/**
 * Views of R.layout.booking_list_screen, found by id when the layout is bound.
 */
public final class BookingListScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookingListEntriesError;

  @NonNull
  public final TextView bookingListNoEntriesCompleted;

  @NonNull
  public final TextView bookingListNoEntriesUpcoming;

  @NonNull
  public final RecyclerView bookingListRecyclerView;

  @NonNull
  public final LinearLayout bookingListScreen;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final SwipeRefreshLayout refresher;

  @NonNull
  public final TabLayout tabManager;

  private BookingListScreenBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookingListEntriesError, @NonNull TextView bookingListNoEntriesCompleted,
      @NonNull TextView bookingListNoEntriesUpcoming, @NonNull RecyclerView bookingListRecyclerView,
      @NonNull LinearLayout bookingListScreen, @NonNull LinearLayout header,
      @NonNull SwipeRefreshLayout refresher, @NonNull TabLayout tabManager) {
    this.rootView = rootView;
    this.bookingListEntriesError = bookingListEntriesError;
    this.bookingListNoEntriesCompleted = bookingListNoEntriesCompleted;
    this.bookingListNoEntriesUpcoming = bookingListNoEntriesUpcoming;
    this.bookingListRecyclerView = bookingListRecyclerView;
    this.bookingListScreen = bookingListScreen;
    this.header = header;
    this.refresher = refresher;
    this.tabManager = tabManager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.booking_list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingListScreenBinding bind(@NonNull View rootView) {
    // Each lookup that finds nothing breaks out with id naming the missing view.
    int id;
    missingId: {
      id = R.id.bookingListEntriesError;
      TextView bookingListEntriesError = ViewBindings.findChildViewById(rootView, id);
      if (bookingListEntriesError == null) {
        break missingId;
      }

      id = R.id.bookingListNoEntriesCompleted;
      TextView bookingListNoEntriesCompleted = ViewBindings.findChildViewById(rootView, id);
      if (bookingListNoEntriesCompleted == null) {
        break missingId;
      }

      id = R.id.bookingListNoEntriesUpcoming;
      TextView bookingListNoEntriesUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (bookingListNoEntriesUpcoming == null) {
        break missingId;
      }

      id = R.id.bookingListRecyclerView;
      RecyclerView bookingListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (bookingListRecyclerView == null) {
        break missingId;
      }

      LinearLayout bookingListScreen = (LinearLayout) rootView;

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.refresher;
      SwipeRefreshLayout refresher = ViewBindings.findChildViewById(rootView, id);
      if (refresher == null) {
        break missingId;
      }

      id = R.id.tabManager;
      TabLayout tabManager = ViewBindings.findChildViewById(rootView, id);
      if (tabManager == null) {
        break missingId;
      }

      return new BookingListScreenBinding((LinearLayout) rootView, bookingListEntriesError,
          bookingListNoEntriesCompleted, bookingListNoEntriesUpcoming, bookingListRecyclerView,
          bookingListScreen, header, refresher, tabManager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
