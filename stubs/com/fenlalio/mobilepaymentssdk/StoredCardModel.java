// Stand-in for com.fenlalio.mobilepaymentssdk.StoredCardModel, a missing class of the card-payment SDK com.fenlalio.mobilepaymentssdk (a renamed copy that no registry holds; only its PurchaseActivity and PreAuthorizationActivity are in the tree):
// the card StoreCardActivity stored, as its result gives it back.
package com.fenlalio.mobilepaymentssdk;

import android.os.Parcel;
import android.os.Parcelable;

public class StoredCardModel implements Parcelable {
    private final String cardToken;
    private final String cardExpDate;
    private final String cardPanLastDigits;
    private final String cardType;

    /** cardExpDate: MMYY; cardPanLastDigits: the last four digits of the card number. */
    public StoredCardModel(String cardToken, String cardExpDate, String cardPanLastDigits, String cardType) {
        this.cardToken = cardToken;
        this.cardExpDate = cardExpDate;
        this.cardPanLastDigits = cardPanLastDigits;
        this.cardType = cardType;
    }

    public String getCardToken() {
        return cardToken;
    }

    public String getCardExpDate() {
        return cardExpDate;
    }

    public String getCardPanLastDigits() {
        return cardPanLastDigits;
    }

    public String getCardType() {
        return cardType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardToken);
        dest.writeString(cardExpDate);
        dest.writeString(cardPanLastDigits);
        dest.writeString(cardType);
    }

    public static final Creator<StoredCardModel> CREATOR = new Creator<StoredCardModel>() {
        @Override
        public StoredCardModel createFromParcel(Parcel in) {
            return new StoredCardModel(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public StoredCardModel[] newArray(int size) {
            return new StoredCardModel[size];
        }
    };
}
