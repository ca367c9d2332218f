// Stand-in for com.fenlalio.mobilepaymentssdk.CartItem, a missing class of the card-payment SDK com.fenlalio.mobilepaymentssdk (a renamed copy that no registry holds; only its PurchaseActivity and PreAuthorizationActivity are in the tree):
// one item of a purchase.
package com.fenlalio.mobilepaymentssdk;

import android.os.Parcel;
import android.os.Parcelable;

public class CartItem implements Parcelable {
    private final float amount;

    public CartItem(float amount) {
        this.amount = amount;
    }

    public float getAmount() {
        return amount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(amount);
    }

    public static final Creator<CartItem> CREATOR = new Creator<CartItem>() {
        @Override
        public CartItem createFromParcel(Parcel in) {
            return new CartItem(in.readFloat());
        }

        @Override
        public CartItem[] newArray(int size) {
            return new CartItem[size];
        }
    };
}
