/*
 * Shows a grid of appointment types, each marked with the user's application state. That state
 * lives in appointMap, keyed by skill id. The constructor fills the map from existing
 * applications, and addSkill records a new pending application locally and redraws. convertSkill
 * sets the overlay, dimming and clickability from the map entry: no entry or an unknown status
 * shows the add icon and stays clickable. Status 0 shows the verifying icon and status 1 shows the
 * plain icon, and neither is clickable.
 */
package com.zalleren.appointment.ui.appoint.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.AppointSkill;
import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.model.entity.UserAppointInfo;

import java.util.HashMap;
import java.util.List;

public class AppointSkillAdapter extends BaseQuickAdapter<AppointType, BaseViewHolder> {

    /**
     * Black with alpha 0x80, about half opaque, used to dim icons that are not yet approved.
     */
    public static final int overlayColor = Color.parseColor("#80000000");
    private final HashMap<String, UserAppointInfo> appointMap = new HashMap<>();
    private final BaseViewHolder.ItemViewListener listener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AppointType item, int position) {
        convertSkill(baseViewHolder, item, position);
    }

    public AppointSkillAdapter(List<UserAppointInfo> appointSkills, BaseViewHolder.ItemViewListener listener) {
        // The adapter starts with no list; the types must be supplied later, and addSkill only
        // searches the list that is present.
        super(R.layout.item_skill, null);
        this.listener = listener;
        // When two entries share a skill id, the later one replaces the earlier.
        for (UserAppointInfo info : appointSkills) {
            appointMap.put(info.skill.id, info);
        }
    }

    public void addSkill(String skillId) {
        // A null or empty id is ignored, and so is an id that matches no loaded type; in both
        // cases nothing is added.
        if (!TextUtils.isEmpty(skillId)) {
            for (AppointType skill : mData) {
                if (skill.id.equals(skillId)) {
                    UserAppointInfo info = new UserAppointInfo();
                    info.apply = new AppointSkill();
                    info.apply.skill = skillId;
                    // Status 0 makes the next bind show the verifying overlay and turn off clicks
                    // for this item.
                    info.apply.status = 0;
                    info.skill = skill;
                    appointMap.put(skillId, info);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        // Each holder gets the caller's listener when it is created, so item clicks reach the
        // caller.
        viewHolder.setListener(listener);
        return viewHolder;
    }

    protected void convertSkill(BaseViewHolder holder, AppointType data, int position) {
        holder.setImageUrl(R.id.skill_icon, data.icon)
            .setText(R.id.name, data.name);
        UserAppointInfo info = appointMap.get(data.id);
        SimpleDraweeView view = (SimpleDraweeView) holder.getView(R.id.skill_icon);
        if (info == null) {
            // Every branch sets clickability, overlay and color filter, because recycled holders
            // would otherwise keep the previous item's state.
            holder.itemView.setClickable(true);
            holder.setVisible(R.id.overlay, true)
                .setImageResource(R.id.overlay, R.drawable.skill_add);
            view.setColorFilter(overlayColor);

        } else {
            switch (info.apply.status) {
                case 0:
                    holder.setVisible(R.id.overlay, true)
                        .setImageResource(R.id.overlay, R.drawable.skill_verifying);
                    holder.itemView.setClickable(false);
                    view.setColorFilter(overlayColor);
                    break;
                case 1:
                    holder.itemView.setClickable(false);
                    view.clearColorFilter();
                    holder.setVisible(R.id.overlay, false);
                    break;
                // Any status other than 0 or 1 is drawn like a skill with no application, so the
                // user can apply again.
                default:
                    holder.itemView.setClickable(true);
                    holder.setVisible(R.id.overlay, true)
                        .setImageResource(R.id.overlay, R.drawable.skill_add);
                    view.setColorFilter(overlayColor);
                    break;
            }
        }

    }
}
