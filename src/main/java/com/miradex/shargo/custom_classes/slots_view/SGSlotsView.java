/*
 * Wraps a vertical RecyclerView of slot rows inside a FrameLayout. On construction it creates the
 * adapter, a divider decoration and a SlideItemAnimator once. It then exposes methods that
 * replace, extend or adjust the list, and the adapter owns the list data. A caller can set the
 * animation direction before loading another day, so the removal of the old rows and the insertion
 * of the new ones use the chosen animator. In the layout editor, sample rows are filled in so the
 * preview is not empty.
 */
package com.miradex.shargo.custom_classes.slots_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.SGSlot;
import com.miradex.shargo.custom_classes.custom_rvitems.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;

public class SGSlotsView extends FrameLayout {

    private RecyclerView slots_rv;
    private SGSlotsAdapter slots_adapter;
    /**
     * This is assigned before setupChilds runs, because setupChilds reads it to build the layout
     * manager.
     */
    private Context mContext;

    public SGSlotsView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.sg_slots_view_layout, this, true);
        setupChilds();

    }

    public SGSlotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.sg_slots_view_layout, this, true);
        setupChilds();
    }

    public SGSlotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.sg_slots_view_layout, this, true);
        setupChilds();
    }

    public void setupChilds(){
        slots_rv = findViewById(R.id.slots_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        slots_rv.setLayoutManager(layoutManager);
        slots_adapter = new SGSlotsAdapter();
        slots_rv.setAdapter(slots_adapter);
        slots_rv.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.default_divider));
        slots_rv.setItemAnimator(new SlideItemAnimator());
        // The editor preview gets four sample slots that start and end at the current time. Slot 0
        // is full, slot 2 is mine, slots 1 and 3 are free, and their free counts are 0 to 3.
        if (isInEditMode()){
            for (int i=0; i<4; i++){
                SGSlot slot = new SGSlot();
                slot.setFreeSlots(i);
                slot.setStartHour(Calendar.getInstance());
                slot.setEndHour(Calendar.getInstance());
                if (i==0){
                    slot.setStatus("full");
                }
                else if (i%2 == 0){
                    slot.setStatus("mine");
                }
                else{
                    slot.setStatus("free");
                }
                slots_adapter.addSlot(slot,true);
            }

        }
    }

    public void increaseSlot(String pSlotID){
        slots_adapter.increaseSlot(pSlotID);
    }

    public void decreaseSlot(String pSlotID){
        slots_adapter.decreaseSlot(pSlotID);
    }

    /**
     * The slide helpers treat 1 as right, and any other value except -1 behaves as left.
     */
    public void setDirectionOfAnimation(int pDirection){
        // -1 means no slide direction: use the default animator
        if (pDirection == -1){
            slots_rv.setItemAnimator(new DefaultItemAnimator());
            return;
        }
        // A default animator left in place by an earlier -1 call is replaced with a new
        // SlideItemAnimator before the direction is set.
        if (!(slots_rv.getItemAnimator() instanceof SlideItemAnimator)) {
            slots_rv.setItemAnimator(new SlideItemAnimator());
            ((SlideItemAnimator)slots_rv.getItemAnimator()).setDirection(pDirection);
        } else{
            ((SlideItemAnimator)slots_rv.getItemAnimator()).setDirection(pDirection);
        }
    }

    /**
     * clearSlots reports the removal first. The new slots are then added silently, and one range
     * insert covers all of them, so the animator sees the old rows leave and the new rows arrive
     * in one pass. An empty list reports a range of zero rows.
     */
    public void loadSlotsForDay(ArrayList<SGSlot> pSlot){
        slots_adapter.clearSlots();
        for (int i=0; i<pSlot.size(); i++){
            slots_adapter.addSlot(pSlot.get(i), false);
        }
        slots_adapter.notifyItemRangeInserted(0, slots_adapter.getItemCount());
    }

    /**
     * The calendar is not read. Four blank SGSlot objects are added, and each one is notified
     * separately.
     */
    public void loadSlotsForDay(Calendar pCalendar){
        slots_adapter.clearSlots();
        for (int i=0; i<4; i++){
            SGSlot slot = new SGSlot();
            slots_adapter.addSlot(slot, true);
        }
    }

    /**
     * Only slots whose id is not yet in the adapter are appended, and existing slots are not
     * updated. The inner loop checks the adapter's current contents, so a duplicate id inside
     * pSlot is added only once. The cost is the number of new slots times the number of stored
     * slots.
     */
    public void updateSlotsForDay(ArrayList<SGSlot> pSlot){
        ArrayList<SGSlot> inserted_slots = new ArrayList<>();
        for (int i=0; i < pSlot.size(); i++){
            boolean isExisting = false;
            for (int j=0; j < slots_adapter.getItemCount(); j++){
                if (pSlot.get(i).getId().equals(slots_adapter.getSlot(j).getId())){
                    isExisting = true;
                }
            }
            if (!isExisting){
                slots_adapter.addSlot(pSlot.get(i), true);
            }
        }
    }

    public void setOnSlotClicked(SGSlotsAdapter.OnSlotClickedListener pListener){
        if (slots_adapter != null){
            slots_adapter.setOnSlotClickListener(pListener);
        }
    }

}
