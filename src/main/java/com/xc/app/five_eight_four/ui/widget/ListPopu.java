/*
 * A popup menu of five entry rows that forwards the tapped row to a caller-supplied callback.
 * onCreateContentView inflates list_popu, binds the rows and registers this popup as their click
 * listener. Two setters let the caller hide or show the agent-entry and family-association rows.
 */
package com.xc.app.five_eight_four.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.xc.app.five_eight_four.R;

import razerdp.basepopup.BasePopupWindow;

public class ListPopu extends BasePopupWindow implements View.OnClickListener {

    private LinearLayout mFtv_agent_entry_ll;
    private LinearLayout mFtv_family_association_ll;
    private LinearLayout mFtv_print_genealogy_ll;
    private LinearLayout mFtv_service_ll;
    private LinearLayout mFtv_dr_ll;



    public ListPopu(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // click is used without a null check, so setClick must be called before any row can be
        // tapped. Each branch passes the same view on, and the callback tells rows apart by
        // getId().
        if(v.getId()==R.id.ftv_agent_entry_ll){
            click.Cliick(v);
        }else if(v.getId()==R.id.ftv_family_association_ll){
            click.Cliick(v);
        }else if(v.getId()==R.id.ftv_print_genealogy_ll){
            click.Cliick(v);
        }else if(v.getId()==R.id.ftv_service_ll){
            click.Cliick(v);
        }else if(v.getId()==R.id.ftv_dr_ll){
            click.Cliick(v);
        }
    }

    /**
     * Root of the inflated list_popu layout; null until onCreateContentView runs.
     */
    public View popupById;
    @Override
    public View onCreateContentView() {
        popupById = createPopupById(R.layout.list_popu);
        mFtv_agent_entry_ll = popupById.findViewById(R.id.ftv_agent_entry_ll);
        mFtv_family_association_ll = popupById.findViewById(R.id.ftv_family_association_ll);
        mFtv_print_genealogy_ll = popupById.findViewById(R.id.ftv_print_genealogy_ll);
        mFtv_service_ll = popupById.findViewById(R.id.ftv_service_ll);
        mFtv_dr_ll = popupById.findViewById(R.id.ftv_dr_ll);

        // Only these five rows reach onClick; any other view in the layout keeps its own click
        // handling.
        mFtv_agent_entry_ll.setOnClickListener(this);
        mFtv_family_association_ll.setOnClickListener(this);
        mFtv_print_genealogy_ll.setOnClickListener(this);
        mFtv_dr_ll.setOnClickListener(this);
        mFtv_service_ll.setOnClickListener(this);
        return popupById;
    }

    public Click click;

    public interface Click {
        void Cliick(View view);
    }

    /**
     * Returns the popup so configuration calls can be chained.
     */
    public BasePopupWindow setClick(Click click) {
        this.click = click;
        return this;
    }

   /**
    * Ignored if called before the content view is created, because the row is still unbound then.
    */
   public void setFtv_agent_entry_ll(int visibility){
        if(mFtv_agent_entry_ll!=null){
            mFtv_agent_entry_ll.setVisibility(visibility);
        }
   }
   /**
    * Same guard as above: it has no effect until onCreateContentView has bound the row.
    */
   public void setFtv_family_association_ll(int visibility){
        if(mFtv_family_association_ll!=null){
            mFtv_family_association_ll.setVisibility(visibility);
        }
   }
}
