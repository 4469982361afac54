/*
 * Keeps an in-memory list of SGSlot objects and binds each one to an SGSlotsItem row in a
 * RecyclerView. Callers add slots, clear them, or change free-slot counts by id. Each change is
 * followed by a matching notify call, so RecyclerView animates exactly the affected range. A row
 * click is resolved to the holder's current adapter position and passed, with its slot, to an
 * optional listener.
 */
package com.miradex.shargo.custom_classes.slots_view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.custom_classes.SGSlot;
import com.miradex.shargo.custom_classes.SGTextView;

import java.util.ArrayList;

public class SGSlotsAdapter extends RecyclerView.Adapter<SGSlotsAdapter.ViewHolder> {

    private ArrayList<SGSlot> slots = new ArrayList<>();
    private OnSlotClickedListener mListener;

    SGSlotsAdapter(){
    }

    void setOnSlotClickListener(OnSlotClickedListener pListener){
        mListener = pListener;
    }

    /**
     * When pRefreshNow is false the caller must report the inserted range itself, as
     * loadSlotsForDay does with one range insert after a batch of silent adds.
     */
    void addSlot(SGSlot pSlot, boolean pRefreshNow){
        slots.add(pSlot);
        if (pRefreshNow) notifyItemInserted(slots.size()-1);
    }

    SGSlot getSlot(int pPosition){
        return  slots.get(pPosition);
    }

    void clearSlots(){
        // The size is captured before removal because the list is empty afterwards, and one range
        // event from 0 covers every row. The notify is skipped on an empty list.
        int startSize = slots.size();
        for (int i = slots.size()-1; i >=0; i--){
            slots.remove(i);
        }
        if (startSize > 0) {
            notifyItemRangeRemoved(0, startSize);
        }

    }

    /**
     * Every slot with a matching id is updated, not just the first. For example, a free count of 0
     * becomes 1 and the status turns free, while -2 becomes -1 and the status stays full. A stored
     * slot with a null id throws here.
     */
    void increaseSlot(String pSlotId){
        for (int i=0; i< slots.size(); i++){
            if (slots.get(i).getId().equals(pSlotId)){
               slots.get(i).setFreeSlots(slots.get(i).getFreeSlots()+1);
               if (slots.get(i).getFreeSlots() > 0){
                   slots.get(i).setStatus(SGSlot.SLOT_FREE);
               }
               else{
                   slots.get(i).setStatus(SGSlot.SLOT_FULL);
               }
               notifyItemChanged(i);
            }
        }
    }

    /**
     * The status becomes mine whatever the resulting count is, and the count has no lower bound,
     * so 0 becomes -1.
     */
    void decreaseSlot(String pSlotId){
        for (int i=0; i< slots.size(); i++){
            if (slots.get(i).getId().equals(pSlotId)){
                slots.get(i).setFreeSlots(slots.get(i).getFreeSlots()-1);
                slots.get(i).setStatus(SGSlot.SLOT_MINE);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Only the free count is copied from the given slot, and the stored object keeps its other
     * fields. A position outside the list is ignored without notifying.
     */
    public void replaceSlot(int position, SGSlot slot){
        if (position >=0 && position < slots.size()) {
            slots.get(position).setFreeSlots(slot.getFreeSlots());
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return slots.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        SGSlotsItem v = new SGSlotsItem(parent.getContext());
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        SGSlot slot = slots.get(position);
        holder.item.setSlot(slot);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        SGSlotsItem item;
        ViewHolder(View iv) {
            super(iv);
            item = (SGSlotsItem)iv;
            // The holder is built before the row has been laid out, so the logged width is 0.
            Log.d("SGSlotsItem",((Integer)item.getWidth()).toString());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 while the holder is being removed or before
                    // layout. The upper bound also guards against a list that has shrunk since
                    // this row was bound.
                    if (mListener != null && getAdapterPosition() >=0 && getAdapterPosition() < slots.size()){
                        mListener.onSlotClicked(getAdapterPosition(), slots.get(getAdapterPosition()));
                    }
                }
            });

        }

        public SGTextView getSlotsInfoTV(){
            return item.getSlotsInfoTV();
        }
    }

    public interface OnSlotClickedListener {
        void onSlotClicked(int position, SGSlot slotClicked);
    }

}
