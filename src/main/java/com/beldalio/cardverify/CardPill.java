/*
 * Binds a card summary pill: the constructor looks up the network icon, last-four, expiry, expiry
 * label and title views inside a ConstraintLayout and holds each one weakly, and the setters fill
 * them in later. setValues shows the network icon and last four; when there is no expiry, it hides
 * both expiry views and pins the last-four wrapper to the layout's end. Every public setter
 * swallows exceptions, so a collected or absent view makes the call do nothing or stop partway.
 */
package com.beldalio.cardverify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.beldalio.cardscan.base.CardNetwork;
import com.beldalio.cardscan.base.CreditCardUtils;

import java.lang.ref.WeakReference;

public class CardPill {
    /**
     * Weak references keep the pill from holding the views alive; get() can return null once they
     * are gone, and the try blocks absorb the resulting exception.
     */
    private final WeakReference<TextView> last4;
    private final WeakReference<TextView> expiry;
    private final WeakReference<TextView> expiryLabel;
    private final WeakReference<ImageView> cardNetwork;
    private final WeakReference<TextView> title;
    private final WeakReference<ConstraintLayout> constraintLayout;

    public CardPill(final View view) {
        this.last4 = new WeakReference<TextView>(view.findViewById(R.id.last4Pill));
        this.expiry = new WeakReference<TextView>(view.findViewById(R.id.expiryPill));
        this.expiryLabel = new WeakReference<TextView>(view.findViewById(R.id.expiryLabelPill));
        this.cardNetwork = new WeakReference<ImageView>(view.findViewById(R.id.cardNetworkImagePill));
        this.title = new WeakReference<TextView>(view.findViewById(R.id.titlePill));
        // The root view itself must be a ConstraintLayout, or this cast throws in the constructor.
        this.constraintLayout = new WeakReference<ConstraintLayout>((ConstraintLayout) view);
    }

    public void setValues(CardNetwork network, String last4, String expiry) {
        try {
            setValuesWithExceptions(network, last4, expiry);
        } catch (Exception e) {
        }
    }

    private void setValuesWithExceptions(CardNetwork network, String last4, String expiry) {
        cardNetwork.get().setImageResource(CreditCardUtils.getNetworkIcon(network));
        this.last4.get().setText(last4);

        if (!TextUtils.isEmpty(expiry)) {
            this.expiry.get().setText(expiry);
        } else {
            this.expiry.get().setVisibility(View.GONE);
            this.expiryLabel.get().setVisibility(View.GONE);

            // The current constraints are cloned and reapplied with the wrapper's end and right
            // sides connected to the parent's, margin 8, so the last four sits at the pill's edge
            // once the expiry column is gone.
            ConstraintSet last4WrapperParams = new ConstraintSet();
            last4WrapperParams.clone(constraintLayout.get());
            last4WrapperParams.connect(R.id.last4WrapperPill, ConstraintSet.END, constraintLayout.get().getId(), ConstraintSet.END, 8);
            last4WrapperParams.connect(R.id.last4WrapperPill, ConstraintSet.RIGHT, constraintLayout.get().getId(), ConstraintSet.RIGHT, 8);
            last4WrapperParams.applyTo(constraintLayout.get());
        }
    }

    public void setColor(int color) {
        try {
            this.last4.get().setTextColor(color);
            this.expiry.get().setTextColor(color);
            // If an earlier view throws, the remaining color changes are skipped.
            this.expiryLabel.get().setTextColor(color);
        } catch (Exception e) {
        }
    }

    public void setTitle(String title) {
        try {
            this.title.get().setText(title);
        } catch (Exception e) {
        }
    }
}
