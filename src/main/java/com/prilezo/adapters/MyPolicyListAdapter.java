/*
 * Shows the user's policies with the my policy item layout: rows become PolicyViewHolder instances
 * sharing one IPolicyClick callback, and each is bound to the Policy at its position.
 */
package com.prilezo.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilezo.R;
import com.prilezo.api_utils.models.Policy;
import com.prilezo.interfaces.IPolicyClick;
import com.prilezo.viewholders.PolicyViewHolder;

import java.util.ArrayList;

public class MyPolicyListAdapter extends RecyclerView.Adapter<PolicyViewHolder> {

    private ArrayList<Policy> policies;
    private IPolicyClick iPolicyClick;

    public MyPolicyListAdapter(ArrayList<Policy> policies, IPolicyClick iPolicyClick) {
        this.policies = policies;
        this.iPolicyClick = iPolicyClick;
    }

    @NonNull
    @Override
    public PolicyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PolicyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_policy_item, parent, false), iPolicyClick);
    }

    /**
     * get(position) relies on the list not shrinking without a matching notify call to the
     * adapter.
     */
    @Override
    public void onBindViewHolder(@NonNull PolicyViewHolder holder, int position) {
        holder.onBindView(policies.get(position));
    }

    /**
     * Row count follows the list size, so an empty list shows no rows and a null list fails here.
     */
    @Override
    public int getItemCount() {
        return policies.size();
    }
}
