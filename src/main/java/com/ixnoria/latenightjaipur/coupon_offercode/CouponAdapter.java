/*
 * Feeds an ExpandableListView with coupons. Each group is a CouponParentUtilities, and its
 * children come from that parent's own child list. Group rows show the discount headline, name and
 * code; child rows show five numbered terms built from a CouponChildUtilities. addItem grows the
 * data after construction, adding the parent when it is absent and appending the child to that
 * parent's list. The caller's list is held directly, so outside changes appear on the next
 * refresh.
 */
package com.ixnoria.latenightjaipur.coupon_offercode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixnoria.latenightjaipur.R;

import java.util.ArrayList;

public class CouponAdapter extends BaseExpandableListAdapter {

    /**
     * Obtained once from the context in the constructor and reused to inflate every group and
     * child row.
     */
    LayoutInflater inflater;
    private ArrayList<CouponParentUtilities> couponParentUtilityArrayList;

    public CouponAdapter(Context context, ArrayList<CouponParentUtilities> couponParentUtilityArrayList) {
        this.couponParentUtilityArrayList = couponParentUtilityArrayList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(final CouponChildUtilities item, final CouponParentUtilities parent) {
        // Presence is decided by equals on CouponParentUtilities, so a parent that compares
        // unequal is added as a new group even if its fields look alike.
        if (!couponParentUtilityArrayList.contains(parent)) {
            couponParentUtilityArrayList.add(parent);
        }
        int index = couponParentUtilityArrayList.indexOf(parent);

        ArrayList<CouponChildUtilities> couponChildUtilitiesArrayList = couponParentUtilityArrayList.get(
                index).getCouponChildUtilitiesArrayList();

        // Appends to the parent's list and then sets that same list back on the parent.
        couponChildUtilitiesArrayList.add(item);
        couponParentUtilityArrayList.get(index).setCouponChildUtilitiesArrayList(couponChildUtilitiesArrayList);
    }

    @Override
    public CouponChildUtilities getChild(int groupPosition, int childPosition) {
        ArrayList<CouponChildUtilities> couponChildUtilitiesArrayList = couponParentUtilityArrayList.get(
                groupPosition).getCouponChildUtilitiesArrayList();
        return couponChildUtilitiesArrayList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions. With hasStableIds returning true, an ID stays with its position
        // rather than its coupon if the lists change order.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<CouponChildUtilities> couponChildUtilitiesArrayList = couponParentUtilityArrayList.get(
                groupPosition).getCouponChildUtilitiesArrayList();
        return couponChildUtilitiesArrayList.size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        CouponChildUtilities couponChildUtilities = getChild(groupPosition, childPosition);
        if (convertView == null) {
            // Inflated without a parent view, so layout params set on the root of the item layout
            // are not applied.
            convertView = inflater.inflate(R.layout.coupon_code_child_items, null);
        }

        TextView couponMaxUsesTextView = (TextView) convertView.findViewById(R.id.textview_max_uses_couponcode);
        TextView couponValidTillTextView = (TextView) convertView.findViewById(R.id.textview_validtill_couponcode);
        TextView couponPercentTextView = (TextView) convertView.findViewById(R.id.textview_how_much_couponcode);
        TextView couponMaxSpendsTextView = (TextView) convertView.findViewById(R.id.textview_max_spends_couponcode);
        TextView couponTnCTextView = (TextView) convertView.findViewById(R.id.textview_terms_couponcode);

        couponMaxUsesTextView.setText("1. Promocode can be used " + couponChildUtilities.getMaxUsesOfCoupon() + " times per user.");
        couponValidTillTextView.setText("2. Offer is valid from " + couponChildUtilities.getValidFromCoupon() + " to " + String.valueOf(couponChildUtilities.getValidTillCoupon() + "."));
        // The type match is case-insensitive. "Flat" or "flat" shows a rupee amount, e.g. "50"
        // gives "3. Flat ₹ 50 Discount". Any other type shows a percent, e.g. "10" gives "3. Flat
        // 10% Discount".
        if (couponChildUtilities.getCouponType().equalsIgnoreCase("Flat")) {
            couponPercentTextView.setText("3. Flat ₹ " + couponChildUtilities.getHowMuchOfCoupon() + " Discount");
        } else {
            couponPercentTextView.setText("3. Flat " + couponChildUtilities.getHowMuchOfCoupon() + "% Discount");
        }
        couponMaxSpendsTextView.setText("4. This code will be valid for minimum transaction ₹ " + couponChildUtilities.getMinSpendOfCoupon() + ".");

        // Fixed text, the same for every coupon.
        couponTnCTextView.setText("5. We reserve the right to end any or all offers at our discretion without any prior notice.");

        return convertView;
    }

    @Override
    public CouponParentUtilities getGroup(int groupPosition) {
        return couponParentUtilityArrayList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return couponParentUtilityArrayList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        CouponParentUtilities couponParentUtilities = getGroup(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.coupon_code_parent_items, null);
        }

        TextView offerPercentTextView = (TextView) convertView.findViewById(R.id.textview_offerpercent_couponcode);
        TextView couponNameTextView = (TextView) convertView.findViewById(R.id.textview_couponname_couponcode);
        TextView couponCodeTextView = (TextView) convertView.findViewById(R.id.textview_couponcode);

        // Same type rule as the child rows: a "Flat" coupon with value 50 shows "₹ 50 Off", and
        // any other type with value 10 shows "10% Off".
        if (couponParentUtilities.getCouponType().equalsIgnoreCase("Flat")) {
            offerPercentTextView.setText("₹ " + String.valueOf(couponParentUtilities.getCouponHowMuch() + " Off"));
        } else {
            offerPercentTextView.setText(String.valueOf(couponParentUtilities.getCouponHowMuch() + "% Off"));
        }
        couponNameTextView.setText(couponParentUtilities.getCouponName());
        couponCodeTextView.setText(couponParentUtilities.getCouponCode());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

}
