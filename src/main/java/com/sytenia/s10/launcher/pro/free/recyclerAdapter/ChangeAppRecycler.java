/*
 * Lists the installed apps from Repository.mas as a picker inside a dialog and replaces one slot
 * in the dock or main grid with the tapped app. Both the row count and each row read
 * Repository.mas, and the click handler keeps the bind-time position. If that list changes without
 * a rebind, a tap can pick a different app than the one shown.
 */
package com.sytenia.s10.launcher.pro.free.recyclerAdapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s10.launcher.pro.free.AppInfo;
import com.sytenia.s10.launcher.pro.free.R;
import com.sytenia.s10.launcher.pro.free.Repository;

public class ChangeAppRecycler extends RecyclerView.Adapter<ChangeAppRecycler.ViewH> {

    LayoutInflater inflater;
    int pos, target;
    Dialog dialog;

    /**
     * pos is the slot index in the target list; target selects that list, where 0 is bottomAdapter
     * and 1 is mainGridAdapter. Any other value changes nothing but still dismisses the dialog.
     */
    public ChangeAppRecycler(int pos, int target, Dialog dialog) {
        // Repository.context must be set before this adapter is built, because the inflater comes
        // from it.
        inflater = LayoutInflater.from(Repository.context);
        this.pos = pos;
        this.target = target;
        this.dialog = dialog;
    }


    @NonNull
    @Override
    public ViewH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself while keeping the parent's layout
        // params.
        return new ViewH(inflater.inflate(R.layout.change_app_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewH holder, int position) {

        // Adapter positions index Repository.mas directly, matching getItemCount.
        final AppInfo info = Repository.mas.get(position);
        holder.imageView.setImageDrawable(info.icon);
        holder.textView.setText(info.label);

        // Replace the app at pos in the dock (target 0) or the main grid (target 1), keeping its id
        holder.general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(target==0){
                    // The dock reads its current entry from its cache list, and only that entry's
                    // id is reused. Name, label and icon come from the tapped app.
                    AppInfo appInfo = new AppInfo(); AppInfo item = Repository.bottomAdapter.cache.get(pos);
                    appInfo.name = Repository.mas.get(position).name; appInfo.label = Repository.mas.get(position).label;
                    appInfo.icon = Repository.mas.get(position).icon; appInfo.id = item.id;
                    Repository.bottomAdapter.updateRecord(appInfo, pos);
                }else if (target == 1){
                    AppInfo appInfo = new AppInfo();
                    // The main grid keeps its entries in its mas list instead of a cache.
                    AppInfo item = Repository.mainGridAdapter.mas.get(pos);
                    appInfo.name = Repository.mas.get(position).name; appInfo.label = Repository.mas.get(position).label;
                    appInfo.icon = Repository.mas.get(position).icon; appInfo.id = item.id;
                    Repository.mainGridAdapter.updateRecord(appInfo,pos);
                }
                // Runs for every target value, so the picker always closes after one tap.
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return Repository.mas.size();
    }

    public class ViewH extends RecyclerView.ViewHolder{

        /**
         * The three views are looked up once per holder and reused on every bind.
         */
        TextView textView; ImageView imageView;LinearLayout general;
        public ViewH(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.changeAppListItemLabel);
            imageView = itemView.findViewById(R.id.changeAppListItemIcon);
            // The whole row container receives the tap, not just the icon or label.
            general = itemView.findViewById(R.id.general);
        }
    }
}
