/*
 * Declares the fund-custody screen's binding, with one non-null final field per view the layout
 * exposes, each set once by the protected constructor. Static helpers inflate
 * activity_fund_custody or bind an existing view and return this type. Inflation goes through
 * ViewDataBinding.inflateInternal and binding through ViewDataBinding's bind, both with that
 * layout resource. The overloads without a component pass DataBindingUtil.getDefaultComponent() on
 * to the deprecated overloads that take it as an Object.
 */
package com.alnevex.xm.cartrain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alnevex.xm.cartrain.R;
import com.alnevex.xm.cartrain.ui.view.UnderArcView;

/**
 * Abstract, so a concrete subclass supplies the views through the constructor; the inflate and
 * bind helpers below return this type.
 */
public abstract class ActivityFundCustodyBinding extends ViewDataBinding {
  /**
   * Fields and constructor parameters are in alphabetical order by name, not in screen order.
   */
  @NonNull
  public final UnderArcView acrFcTitle;

  @NonNull
  public final Button btnFcRequestRefund;

  /**
   * Each subject has its own confirm and turn-down button pair, so code acting on one subject must
   * use the pair with the matching One, Two or Three suffix.
   */
  @NonNull
  public final Button btnFcSubjectOneConfirm;

  @NonNull
  public final Button btnFcSubjectOneTurnDown;

  @NonNull
  public final Button btnFcSubjectThreeConfirm;

  @NonNull
  public final Button btnFcSubjectThreeTurnDown;

  @NonNull
  public final Button btnFcSubjectTwoConfirm;

  @NonNull
  public final Button btnFcSubjectTwoTurnDown;

  @NonNull
  public final ConstraintLayout clFcDetails;

  /**
   * There is one ConstraintLayout per subject; each subject also has a title, Date, Deal and Money
   * TextView and a state ImageView further down.
   */
  @NonNull
  public final ConstraintLayout clFcOne;

  @NonNull
  public final ConstraintLayout clFcThree;

  @NonNull
  public final ConstraintLayout clFcTwo;

  @NonNull
  public final ConstraintLayout clFundRoot;

  @NonNull
  public final ConstraintLayout clRate;

  @NonNull
  public final ImageView ivFcBack;

  /**
   * Shares the Rate naming with tvFcRate; the binding only holds the reference and sets no
   * progress itself.
   */
  @NonNull
  public final ProgressBar pgbFcRate;

  @NonNull
  public final ScrollView scvFcDetail;

  @NonNull
  public final TextView tvFcCumulativeThawing;

  @NonNull
  public final TextView tvFcEscrowDetails;

  @NonNull
  public final TextView tvFcPercentage;

  @NonNull
  public final TextView tvFcRate;

  @NonNull
  public final TextView tvFcStudentName;

  /**
   * Subject text views come in groups of four (title, Date, Deal, Money), ordered One, Three, Two
   * because the list is alphabetical.
   */
  @NonNull
  public final TextView tvFcSubjectOne;

  @NonNull
  public final TextView tvFcSubjectOneDate;

  @NonNull
  public final TextView tvFcSubjectOneDeal;

  @NonNull
  public final TextView tvFcSubjectOneMoney;

  @NonNull
  public final TextView tvFcSubjectThree;

  @NonNull
  public final TextView tvFcSubjectThreeDate;

  @NonNull
  public final TextView tvFcSubjectThreeDeal;

  @NonNull
  public final TextView tvFcSubjectThreeMoney;

  @NonNull
  public final TextView tvFcSubjectTwo;

  @NonNull
  public final TextView tvFcSubjectTwoDate;

  @NonNull
  public final TextView tvFcSubjectTwoDeal;

  @NonNull
  public final TextView tvFcSubjectTwoMoney;

  @NonNull
  public final TextView tvFcTitle;

  @NonNull
  public final TextView tvFcTotalFreeze;

  @NonNull
  public final TextView tvFcTrainingAgreement;

  /**
   * The state images use the ym prefix and the same One, Three, Two order as the other subject
   * fields.
   */
  @NonNull
  public final ImageView ymFcOneState;

  @NonNull
  public final ImageView ymFcThreeState;

  @NonNull
  public final ImageView ymFcTwoState;

  /**
   * Many parameters share a type (20 TextView, 7 Button, 6 ConstraintLayout and 4 ImageView), so a
   * swapped argument still compiles. For example, swapping tvFcSubjectOneMoney and
   * tvFcSubjectTwoMoney binds each field to the other's view, so the subclass must pass views in
   * exactly this order.
   */
  protected ActivityFundCustodyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      UnderArcView acrFcTitle, Button btnFcRequestRefund, Button btnFcSubjectOneConfirm,
      Button btnFcSubjectOneTurnDown, Button btnFcSubjectThreeConfirm,
      Button btnFcSubjectThreeTurnDown, Button btnFcSubjectTwoConfirm,
      Button btnFcSubjectTwoTurnDown, ConstraintLayout clFcDetails, ConstraintLayout clFcOne,
      ConstraintLayout clFcThree, ConstraintLayout clFcTwo, ConstraintLayout clFundRoot,
      ConstraintLayout clRate, ImageView ivFcBack, ProgressBar pgbFcRate, ScrollView scvFcDetail,
      TextView tvFcCumulativeThawing, TextView tvFcEscrowDetails, TextView tvFcPercentage,
      TextView tvFcRate, TextView tvFcStudentName, TextView tvFcSubjectOne,
      TextView tvFcSubjectOneDate, TextView tvFcSubjectOneDeal, TextView tvFcSubjectOneMoney,
      TextView tvFcSubjectThree, TextView tvFcSubjectThreeDate, TextView tvFcSubjectThreeDeal,
      TextView tvFcSubjectThreeMoney, TextView tvFcSubjectTwo, TextView tvFcSubjectTwoDate,
      TextView tvFcSubjectTwoDeal, TextView tvFcSubjectTwoMoney, TextView tvFcTitle,
      TextView tvFcTotalFreeze, TextView tvFcTrainingAgreement, ImageView ymFcOneState,
      ImageView ymFcThreeState, ImageView ymFcTwoState) {
    // Java requires super to run first; each final field below is then assigned exactly once, from
    // the parameter of the same name.
    super(_bindingComponent, _root, _localFieldCount);
    this.acrFcTitle = acrFcTitle;
    this.btnFcRequestRefund = btnFcRequestRefund;
    this.btnFcSubjectOneConfirm = btnFcSubjectOneConfirm;
    this.btnFcSubjectOneTurnDown = btnFcSubjectOneTurnDown;
    this.btnFcSubjectThreeConfirm = btnFcSubjectThreeConfirm;
    this.btnFcSubjectThreeTurnDown = btnFcSubjectThreeTurnDown;
    this.btnFcSubjectTwoConfirm = btnFcSubjectTwoConfirm;
    this.btnFcSubjectTwoTurnDown = btnFcSubjectTwoTurnDown;
    this.clFcDetails = clFcDetails;
    this.clFcOne = clFcOne;
    this.clFcThree = clFcThree;
    this.clFcTwo = clFcTwo;
    this.clFundRoot = clFundRoot;
    this.clRate = clRate;
    this.ivFcBack = ivFcBack;
    this.pgbFcRate = pgbFcRate;
    this.scvFcDetail = scvFcDetail;
    this.tvFcCumulativeThawing = tvFcCumulativeThawing;
    this.tvFcEscrowDetails = tvFcEscrowDetails;
    this.tvFcPercentage = tvFcPercentage;
    this.tvFcRate = tvFcRate;
    this.tvFcStudentName = tvFcStudentName;
    this.tvFcSubjectOne = tvFcSubjectOne;
    this.tvFcSubjectOneDate = tvFcSubjectOneDate;
    this.tvFcSubjectOneDeal = tvFcSubjectOneDeal;
    this.tvFcSubjectOneMoney = tvFcSubjectOneMoney;
    this.tvFcSubjectThree = tvFcSubjectThree;
    this.tvFcSubjectThreeDate = tvFcSubjectThreeDate;
    this.tvFcSubjectThreeDeal = tvFcSubjectThreeDeal;
    this.tvFcSubjectThreeMoney = tvFcSubjectThreeMoney;
    this.tvFcSubjectTwo = tvFcSubjectTwo;
    this.tvFcSubjectTwoDate = tvFcSubjectTwoDate;
    this.tvFcSubjectTwoDeal = tvFcSubjectTwoDeal;
    this.tvFcSubjectTwoMoney = tvFcSubjectTwoMoney;
    this.tvFcTitle = tvFcTitle;
    this.tvFcTotalFreeze = tvFcTotalFreeze;
    this.tvFcTrainingAgreement = tvFcTrainingAgreement;
    this.ymFcOneState = ymFcOneState;
    this.ymFcThreeState = ymFcThreeState;
    this.ymFcTwoState = ymFcTwoState;
  }

  @NonNull
  public static ActivityFundCustodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component from DataBindingUtil, then defers to the four-argument
    // overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_fund_custody, root, attachToRoot, bindingComponent)
   */
  @NonNull
  @Deprecated
  public static ActivityFundCustodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // Passes root and attachToRoot through unchanged; with attachToRoot false, LayoutInflater uses
    // root only to create the layout parameters and does not attach the view.
    return ViewDataBinding.<ActivityFundCustodyBinding>inflateInternal(inflater, R.layout.activity_fund_custody, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityFundCustodyBinding inflate(@NonNull LayoutInflater inflater) {
    // Has no parent; the two-argument overload below inflates with a null root and attachToRoot
    // false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_fund_custody, null, false, bindingComponent)
   */
  @NonNull
  @Deprecated
  public static ActivityFundCustodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null root, LayoutInflater attaches the view to no parent and ignores the root
    // element's parent layout parameters.
    return ViewDataBinding.<ActivityFundCustodyBinding>inflateInternal(inflater, R.layout.activity_fund_custody, null, false, bindingComponent);
  }

  public static ActivityFundCustodyBinding bind(@NonNull View view) {
    // Wraps an already inflated view instead of inflating one, adding the default component as
    // inflate does.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   * @Deprecated Use DataBindingUtil.bind(view, bindingComponent)
   */
  @Deprecated
  public static ActivityFundCustodyBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The unqualified bind resolves to ViewDataBinding's three-argument static bind, which is
    // given the layout resource to pick the binding, and the result is cast to this type.
    return (ActivityFundCustodyBinding)bind(bindingComponent, view, R.layout.activity_fund_custody);
  }
}
