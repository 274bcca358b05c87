package com.mivovel.rainbowphotoframes.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mivovel.rainbowphotoframes.R;
import com.mivovel.rainbowphotoframes.Utility.AppUtils;
import com.mivovel.rainbowphotoframes.model.MoreAppItem;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MoreAppsFragment extends Fragment {

    public static int screenWidth;

    public static int screenHeight;
    RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    int pageIndex=0;
    static String firstUrl="https://catalog.example/pf1.xml";
    static String secondUrl="https://catalog.example/pf1.xml";
    static String thirdUrl="https://catalog.example/pf1.xml";
    private ProgressBar progressBar;
    private RequestQueue requestQueue;

    private static String getTagValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        return node.getNodeValue();
    }

    // drops the apps whose package id (the part after "=" in the url) is listed in installedPackages
    public static ArrayList<MoreAppItem> filterNewApps(ArrayList<MoreAppItem> apps){
        ArrayList<MoreAppItem> ourFilteredApps= new ArrayList<>();
        if(apps.size()>0){
            for(int i=0;i<apps.size();i++){
                String[] splitArray = apps.get(i).getUrl().split("=");

                String packageName = splitArray[1];
                Log.e("info ","URl==>"+packageName);
                boolean isFound = AppUtils.installedPackages.contains(packageName);
                if (!isFound) {
                    ourFilteredApps.add(apps.get(i));
                }
            }
        }
        return ourFilteredApps;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moreapps, container, false);
    }

    public void loadApps(final String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // entity references in the downloaded feed are not expanded
                    factory.setExpandEntityReferences(false);
                    DocumentBuilder db = factory.newDocumentBuilder();
                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(response));

                    Document doc = db.parse(is);
                    NodeList nodes = doc.getElementsByTagName("app");

                    ArrayList<MoreAppItem> ourAppItems= new ArrayList<>();
                    ourAppItems.clear();
                    for (int i = 0; i < nodes.getLength(); i++) {

                        Element element = (Element) nodes.item(i);
                        MoreAppItem ourModel = new MoreAppItem();
                        ourModel.setName(getTagValue("name", element));
                        ourModel.setUrl(getTagValue("url", element));
                        ourModel.setImageUrl(getTagValue("image", element));

                        ourAppItems.add(ourModel);

                    }
                    switch (pageIndex){
                        case 0:
                            AppUtils.moreAppItems.clear();
                            ArrayList<MoreAppItem> temp=filterNewApps(ourAppItems);
                            if(temp.size()>=4){
                                AppUtils.moreAppItems.addAll(temp);
                            }else {
                                AppUtils.moreAppItems.addAll(ourAppItems);
                            }




                            pageIndex++;
                            loadApps(thirdUrl);
                            break;
                        case 1:
                            AppUtils.secondPageApps.clear();
                            AppUtils.secondPageApps.addAll(filterNewApps(ourAppItems));

                            pageIndex++;
                            loadApps(secondUrl);
                            break;
                        case 2:
                            AppUtils.moreApps.clear();
                            AppUtils.moreApps.addAll(filterNewApps(ourAppItems));

                            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(layoutManager);

                            MoreAppsAdapter ourAdapter = new MoreAppsAdapter(getActivity(), AppUtils.secondPageApps, screenWidth, screenHeight);
                            recyclerView.setAdapter(ourAdapter);
                            progressBar.setVisibility(View.GONE);
                            break;
                    }



                } catch (Exception ex) {
                    ex.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Log.e("Error", " Volley Paersing Error " + error.getMessage());
                }
            }
        });
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        requestQueue.add(stringRequest);


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        progressBar=view.findViewById(R.id.progress_loading);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        if(AppUtils.hasNetwork(getActivity())){
            pageIndex=0;
            loadApps(firstUrl);
        }else {
            progressBar.setVisibility(View.GONE);

        }

    }
    public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MoreAppsViewHolder> {
        private List<MoreAppItem> apps;
        private Context context;
        private int itemWidth;

        public MoreAppsAdapter(Context context, List<MoreAppItem> apps, int screenWidth, int screenHeight) {
            this.apps = apps;
            this.context = context;
            this.itemWidth=screenWidth;

        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public void onBindViewHolder(final MoreAppsViewHolder populateHolder, final int position) {
            populateHolder.titleText.setText(apps.get(position).getName());
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(AppUtils.secondPageApps.get(position).getImageUrl());
            requestBuilder.placeholder(R.mipmap.ic_launcher);
            requestBuilder.error(R.mipmap.ic_launcher);

            requestBuilder.into(populateHolder.imageView);
        }

        @Override
        public MoreAppsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.moreapps_fragment_itemview, null);
            MoreAppsViewHolder holder= new MoreAppsViewHolder(itemView);

            return holder;
        }


        public class MoreAppsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CardView contentCard;
            public RelativeLayout mainLayout;
            public RelativeLayout imageLayout;
            public ImageView imageView;
            public RelativeLayout titleLayout;
            public TextView titleText;
            public MoreAppsViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                mainLayout= (RelativeLayout) itemView.findViewById(R.id.main_lay);
                mainLayout.getLayoutParams().width = itemWidth/2;
                mainLayout.getLayoutParams().height = itemWidth/2;

                contentCard= (CardView) itemView.findViewById(R.id.content_card);
                contentCard.getLayoutParams().width = itemWidth/2;
                contentCard.getLayoutParams().height = itemWidth/2;

                imageLayout= (RelativeLayout) itemView.findViewById(R.id.image_lay);
                imageLayout.getLayoutParams().width = itemWidth/2-itemWidth/5;
                imageLayout.getLayoutParams().height = itemWidth/2-itemWidth/5;

                titleLayout= (RelativeLayout) itemView.findViewById(R.id.title_lay);
                titleText= (TextView) itemView.findViewById(R.id.label);
                imageView= (ImageView) itemView.findViewById(R.id.image);
            }

            @Override
            public void onClick(View v) {

                String url= apps.get(getAdapterPosition()).getUrl();
                Log.e("url",""+url);
                Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(url));

                MoreAppsFragment.this.startActivity(intent);
            }


        }





    }
}
