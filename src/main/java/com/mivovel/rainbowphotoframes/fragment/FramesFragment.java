package com.mivovel.rainbowphotoframes.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.mivovel.rainbowphotoframes.Activity.PhotoChooseActivity;
import com.mivovel.rainbowphotoframes.MainApplication;
import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;
import com.mivovel.rainbowphotoframes.model.FrameItem;

import java.util.ArrayList;
import java.util.List;

public class FramesFragment extends Fragment {

    public static int screenWidth;

    public static int screenHeight;
    List<FrameItem> frames;
    private StaggeredGridLayoutManager layoutManager;
    RecyclerView recyclerView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_frames, container, false);

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if(frames==null){
            frames= loadFrames();
        }
        FramesAdapter adapter = new FramesAdapter(getActivity(), frames,screenWidth,screenHeight);
        recyclerView.setAdapter(adapter);

    }

    private List<FrameItem> loadFrames() {
        List<FrameItem> frameItems= new ArrayList<FrameItem>();


        frameItems.add(new FrameItem(R.drawable.frame1, 0));
        frameItems.add(new FrameItem(R.drawable.frame16, 1));

        frameItems.add(new FrameItem(R.drawable.frame2, 0));
        frameItems.add(new FrameItem(R.drawable.frame17, 1));

        frameItems.add(new FrameItem(R.drawable.frame3, 0));
        frameItems.add(new FrameItem(R.drawable.frame18, 1));

        frameItems.add(new FrameItem(R.drawable.frame4, 0));
        frameItems.add(new FrameItem(R.drawable.frame19, 1));

        frameItems.add(new FrameItem(R.drawable.frame5, 0));
        frameItems.add(new FrameItem(R.drawable.frame20, 1));

        frameItems.add(new FrameItem(R.drawable.frame6, 0));
        frameItems.add(new FrameItem(R.drawable.frame21, 1));

        frameItems.add(new FrameItem(R.drawable.frame7, 0));
        frameItems.add(new FrameItem(R.drawable.frame22, 1));

        frameItems.add(new FrameItem(R.drawable.frame8, 0));
        frameItems.add(new FrameItem(R.drawable.frame23, 1));

        frameItems.add(new FrameItem(R.drawable.frame9, 0));
        frameItems.add(new FrameItem(R.drawable.frame24, 1));

        frameItems.add(new FrameItem(R.drawable.frame10, 0));
        frameItems.add(new FrameItem(R.drawable.frame25, 1));

        frameItems.add(new FrameItem(R.drawable.frame11, 0));
        frameItems.add(new FrameItem(R.drawable.frame26, 1));

        frameItems.add(new FrameItem(R.drawable.frame12, 0));
        frameItems.add(new FrameItem(R.drawable.frame27, 1));

        frameItems.add(new FrameItem(R.drawable.frame13, 0));
        frameItems.add(new FrameItem(R.drawable.frame28, 1));

        frameItems.add(new FrameItem(R.drawable.frame14, 0));
        frameItems.add(new FrameItem(R.drawable.frame29, 1));

        frameItems.add(new FrameItem(R.drawable.frame15, 0));
        frameItems.add(new FrameItem(R.drawable.frame30, 1));
        return frameItems;
    }

    public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.FramesViewHolder> {
        private List<FrameItem> frames;
        private int itemWidth;
        private int itemHeight;

        public FramesAdapter(Context context, List<FrameItem> frames, int screenWidth, int screenHeight) {
            this.itemWidth=screenWidth;
            this.itemHeight=screenHeight;
            this.frames = frames;
        }

        @Override
        public int getItemCount() {
            return frames.size();
        }

        @Override
        public int getItemViewType(int position) {
            return frames.get(position).getLayoutType();
        }

        @Override
        public void onBindViewHolder(FramesViewHolder populateHolder, int position) {
            switch (populateHolder.getItemViewType()){
                case 0:
                    populateHolder.innerLayout.getLayoutParams().width = itemWidth/2;
                    populateHolder.innerLayout.getLayoutParams().height = itemWidth/3;

                    MainApplication.imageLoader.displayImage("drawable://"+frames.get(position).getResId(), populateHolder.photoView);
                    break;
                case 1: populateHolder.innerLayout.getLayoutParams().width = itemWidth/2;
                    populateHolder.innerLayout.getLayoutParams().height = itemHeight/2;

                    MainApplication.imageLoader.displayImage("drawable://"+frames.get(position).getResId(), populateHolder.photoView);
                    break;
                case 2: populateHolder.innerLayout.getLayoutParams().width = itemWidth/2;
                    populateHolder.innerLayout.getLayoutParams().height = itemWidth/2;

                    MainApplication.imageLoader.displayImage("drawable://"+frames.get(position).getResId(), populateHolder.photoView);
                    break;
            }

        }

        @Override
        public FramesViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            switch (viewType){
                case 0: View itemView0= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frames_fragment_item_view, null);
                    FramesViewHolder holder= new FramesViewHolder(itemView0);


                    return holder;
                case 1: View itemView1= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frames_fragment_item_view, null);
                    FramesViewHolder holder1= new FramesViewHolder(itemView1);


                    return holder1;
                case 2: View itemView2= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frames_fragment_item_view, null);
                    FramesViewHolder holder2= new FramesViewHolder(itemView2);

                    return holder2;
                default:
                    View itemView= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.frames_fragment_item_view, null);
                    FramesViewHolder holder3= new FramesViewHolder(itemView);

                    return holder3;
            }

        }


        public class FramesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView photoView;
            public RelativeLayout innerLayout;

            public FramesViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                innerLayout= (RelativeLayout) itemView.findViewById(R.id.inner_lay);

                this.photoView =(ImageView)itemView.findViewById(R.id.country_photo);
            }

            @Override
            public void onClick(View v) {
                AppUtils.frameIndex=getAdapterPosition();
                AppUtils.orientation=frames.get(getAdapterPosition()).getLayoutType();
                Intent intent= new Intent(FramesFragment.this.getActivity(), PhotoChooseActivity.class);
                FramesFragment.this.startActivity(intent);

            }




        }






    }
}
