/*
 * Lists Policy items for the home screen: each row is inflated from the home policy item layout
 * into a HomePolicyViewHolder that shares one IPolicyClick callback, and binding passes the policy
 * at that position.
 */
package com.prilezo.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilezo.R;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.interfaces.IPolicyClick;
import com.prilezo.viewholders.HomePolicyViewHolder;

import java.util.ArrayList;

public class HomePolicyListAdapter extends RecyclerView.Adapter<HomePolicyViewHolder> {

    private ArrayList<Policy> policies;
    private IPolicyClick iPolicyClick;

    public HomePolicyListAdapter(ArrayList<Policy> policies, IPolicyClick iPolicyClick) {
        this.policies = policies;
        this.iPolicyClick = iPolicyClick;
    }

    @NonNull
    @Override
    public HomePolicyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself; the
        // parent is still passed so the layout's parameters are resolved against it.
        return new HomePolicyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_policy_item, parent, false), iPolicyClick);
    }

    @Override
    public void onBindViewHolder(@NonNull HomePolicyViewHolder holder, int position) {
        holder.onBindView(policies.get(position));
    }

    @Override
    public int getItemCount() {
        return policies.size();
    }
}
