/*
 * Binds a list of AppList entries to RecyclerView rows. Each row is inflated from item_app and
 * shows the app name, and a tap opens that entry's link with an ACTION_VIEW intent. The adapter
 * keeps a direct reference to the list, and resetAppList swaps in a whole new list and redraws
 * every row.
 */
package mobile.tools.gestureanswercall.air.callreceive.splashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import mobile.tools.gestureanswercall.air.callreceive.R;
import mobile.tools.gestureanswercall.air.callreceive.splashexit.model.AppList;

/**
 * Shows each app of the list by name; a tap opens its store link. The splash row and the exit grid
 * use the same item.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    private final Context context;
    private ArrayList<AppList> appList;

    public AppListAdapter(Context context, ArrayList<AppList> appList, boolean isExitPage) {
        this.context = context;
        this.appList = appList;
    }

    /**
     * Assigns the caller's list without copying it, so later changes to that list appear on the
     * next redraw; notifyDataSetChanged makes every visible row bind again.
     */
    public void resetAppList(ArrayList<AppList> appList) {
        this.appList = appList;
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // Final so the click listener below can capture this row's entry. A new listener is set on
        // each bind, so a recycled holder opens its current app and not the one it showed before.
        final AppList app = appList.get(position);
        holder.tvAppName.setText(app.getAppName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed activity can handle the link, the ActivityNotFoundException is
                // caught and a long toast is shown, so the tap does not crash the screen.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getAppLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows whichever list is held now, so it changes after resetAppList.
        return appList.size();
    }

    static class AppViewHolder extends RecyclerView.ViewHolder {
        final TextView tvAppName;

        AppViewHolder(View itemView) {
            super(itemView);
            tvAppName = (TextView) itemView.findViewById(R.id.tvAppName);
        }
    }
}
