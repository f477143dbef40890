/*
 * Builds the drawer list by mapping each entry's class to a row type in getItemViewType, inflating
 * the matching layout in onCreateViewHolder, and filling it in onBindViewHolder. The header row
 * shows a title, a phone line, a circular avatar loaded with Glide, and three action views whose
 * taps go to DrawerListener. Menu rows show only a title and content and get no click handling
 * here. The listener is stored once in the constructor and read when a tap happens, so a null
 * listener drops the action taps.
 */
package com.ralrivo.apps.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.joanzapata.iconify.widget.IconTextView;
import com.ralrivo.apps.vsb.R;
import com.ralrivo.apps.vsb.models.DrawerMenuType;
import com.ralrivo.apps.vsb.models.drawer.DrawerHeaderModel;
import com.ralrivo.apps.vsb.models.drawer.DrawerItemModel;

import java.util.List;

/**
 * Drawer list that mixes a header row (DrawerHeaderModel, view type DrawerMenuType.Header) with
 * plain menu rows (DrawerItemModel, view type DrawerMenuType.ItemInfo).
 */
public class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Object> items;
    private DrawerListener listener;

    public DrawerAdapter(Context mContext,List<Object> items,DrawerListener listener){
        this.mContext = mContext;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any other class yields -1, for which onCreateViewHolder creates no holder and returns
        // null.
        Object object = items.get(position);
        if (object instanceof DrawerHeaderModel){
            return DrawerMenuType.Header;
        } else if (object instanceof DrawerItemModel){
            return DrawerMenuType.ItemInfo;
        } else
            return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object object = items.get(position);
        // Switching on getItemViewType makes each cast below match the holder that
        // onCreateViewHolder built for the same class check.
        switch (getItemViewType(position)){
            case DrawerMenuType.Header:
                DrawerHeaderModel headerModel = (DrawerHeaderModel) object;
                DrawerHeaderViewHolder headerViewHolder = (DrawerHeaderViewHolder) holder;
                headerViewHolder.title.setText(headerModel.getMenuTitle());
                // "{fa-phone}" is an Iconify icon token that IconTextView draws as a phone glyph,
                // so content X is shown as the glyph, a space and X.
                headerViewHolder.descriptionView.setText(String.format("{fa-phone} %s",headerModel.getContent()));
                headerViewHolder.setAvatar(headerModel.getAvatar());

                // All three action views are rebound on every bind, so each replaces any listener
                // set on this holder by an earlier bind.
                headerViewHolder.bindChangePasswordClick();
                headerViewHolder.bindSignOutClick();
                headerViewHolder.bindSupportHelpClick();
                break;
            case DrawerMenuType.ItemInfo:
                DrawerItemModel itemModel = (DrawerItemModel) object;
                DrawerItemViewHolder drawerItemViewHolder = (DrawerItemViewHolder) holder;
                drawerItemViewHolder.title.setText(itemModel.getMenuTitle());
                drawerItemViewHolder.content.setText(itemModel.getContent());
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than Header and ItemInfo.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        switch (viewType){
            case DrawerMenuType.Header:
                View headerView = inflater.inflate(R.layout.item_drawer_header,parent,false);
                viewHolder = new DrawerHeaderViewHolder(headerView);
                break;
            case DrawerMenuType.ItemInfo:
                View normalView = inflater.inflate(R.layout.item_drawer_normal,parent,false);
                viewHolder = new DrawerItemViewHolder(normalView);
                break;
        }
        return viewHolder;
    }

    private class DrawerHeaderViewHolder extends RecyclerView.ViewHolder {
        IconTextView descriptionView;
        ImageView avatarView;
        TextView title;
        IconTextView signOutView,changePasswordView,supportHelpView;

        DrawerHeaderViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.imgUserAvatar);
            title = (TextView) itemView.findViewById(R.id.lblUserName);
            descriptionView = (IconTextView) itemView.findViewById(R.id.lblUserDescription);
            signOutView = (IconTextView) itemView.findViewById(R.id.lblSignOut);
            changePasswordView = (IconTextView) itemView.findViewById(R.id.lblChangePassword);
            supportHelpView = (IconTextView) itemView.findViewById(R.id.lblSupportHelp);
        }

        /**
         * With a null or empty url nothing is loaded, so the avatar view keeps the image it
         * already has from the layout or an earlier bind.
         */
        void setAvatar(String url){
            if (url != null && !"".equals(url)){
                // Glide is started with the adapter's context. The image is decoded as a Bitmap
                // and center-cropped, and no_avatar is shown while it loads.
                Glide.with(mContext)
                        .load(url)
                        .asBitmap()
                        .centerCrop()
                        .placeholder(R.mipmap.no_avatar)
                        .into(new BitmapImageViewTarget(avatarView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(),resource);
                                circularBitmapDrawable.setCircular(true);
                                avatarView.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        }

        void bindChangePasswordClick(){
            changePasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter's listener is checked at tap time, not bind time, so a listener
                    // that is null then makes the tap do nothing.
                    if (listener != null){
                        listener.onChangePassword();
                    }
                }
            });
        }

        void bindSignOutClick(){
            signOutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onSignOut();
                    }
                }
            });
        }

        void bindSupportHelpClick(){
            supportHelpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        listener.onSupportHelp();
                    }
                }
            });
        }
    }

    /**
     * Holds only the two text views of a menu row; this adapter attaches no click listener to menu
     * rows.
     */
    private class DrawerItemViewHolder extends RecyclerView.ViewHolder {
        TextView title,content;

        DrawerItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.lblMenuTitle);
            content = (TextView) itemView.findViewById(R.id.lblMenuContent);
        }


    }

    /**
     * Implemented by the drawer's owner. Each method is called with no arguments when its header
     * view is tapped: change password, sign out or support help.
     */
    public interface DrawerListener{
        void onChangePassword();
        void onSignOut();
        void onSupportHelp();
    }
}
