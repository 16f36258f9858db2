/*
 * Inflates the filter_list layout and makes each of its four text items reopen AuthorList in a
 * different mode. onCreateView copies five identifiers out of MenuActivity's static fields, then
 * attaches one click listener per item. Every listener runs the same steps in order: it closes the
 * host's slide-out helper, finishes the host, and calls finish() on AuthorList.fa and
 * Library_Author_Publisher.fa. It then starts AuthorList with a mode string under "value" plus the
 * copied identifiers. The host must be a MenuActivity, or the cast in each listener throws
 * ClassCastException.
 */
package com.velralix.booklib_km;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MenuFragment extends Fragment {

    /**
     * The four clickable items. Their listeners differ only in the mode string put under "value":
     * author, publisher, title or category.
     */
    TextView author_wise, publisher_wise, title_wise, category_wise;
    /**
     * These stay empty until onCreateView copies them in. The listeners send these copies, so
     * changes MenuActivity makes later are not seen until the view is created again.
     */
    String USER_ID = "";
    String MOBILE = "";
    String CURRENT_YEAR = "";
    String STANDARD_ID = "";
    String SECTION_ID = "";
    String series_title="";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.filter_list, container, false);
        // These are read once per view creation. If a MenuActivity field is null at that moment,
        // the Intent extras carry that null.
        USER_ID = MenuActivity.USER_ID;
        MOBILE = MenuActivity.MOBILE;
        CURRENT_YEAR = MenuActivity.CURRENT_YEAR;
        STANDARD_ID = MenuActivity.STANDARD_ID;
        SECTION_ID = MenuActivity.SECTION_ID;


        author_wise = (TextView) rootview.findViewById(R.id.author_wise);
        publisher_wise = (TextView) rootview.findViewById(R.id.publisher_wise);
        title_wise = (TextView) rootview.findViewById(R.id.title_wise);
        category_wise = (TextView) rootview.findViewById(R.id.category_wise);
        author_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) getActivity()).getSlideoutHelper().close();
                // finish() only asks the system to close the host, so getActivity() below still
                // returns it when the Intent is built and started.
                getActivity().finish();
                // Each finish() call on a static field sits in its own try. An exception from the
                // first, such as a NullPointerException when the field is null, is printed and
                // does not stop the second call or the launch.
                try {
                    AuthorList.fa.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Library_Author_Publisher.fa.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The extras match those of the other three listeners except "value", which is
                // "author" here.
                Intent i = new Intent(getActivity(), AuthorList.class);
                i.putExtra("value", "author");
                i.putExtra("USER_ID", USER_ID);
                i.putExtra("MOBILE", MOBILE);
                i.putExtra("CURRENT_YEAR",CURRENT_YEAR);
                i.putExtra("STANDARD_ID",STANDARD_ID);
                i.putExtra("SECTION_ID",SECTION_ID);
                i.putExtra("series_title",series_title);
                startActivity(i);
            }
        });

        publisher_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) getActivity()).getSlideoutHelper().close();
                getActivity().finish();
                try {
                    AuthorList.fa.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Library_Author_Publisher.fa.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(getActivity(), AuthorList.class);
                i.putExtra("value", "publisher");
                i.putExtra("USER_ID", USER_ID);
                i.putExtra("MOBILE", MOBILE);
                i.putExtra("CURRENT_YEAR",CURRENT_YEAR);
                i.putExtra("STANDARD_ID",STANDARD_ID);
                i.putExtra("SECTION_ID",SECTION_ID);
                i.putExtra("series_title",series_title);
                startActivity(i);
            }
        });

        title_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) getActivity()).getSlideoutHelper().close();
                getActivity().finish();
                try {
                    AuthorList.fa.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Library_Author_Publisher.fa.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent i = new Intent(getActivity(), AuthorList.class);
                i.putExtra("value", "title");
                i.putExtra("USER_ID", USER_ID);
                i.putExtra("MOBILE", MOBILE);
                i.putExtra("CURRENT_YEAR",CURRENT_YEAR);
                i.putExtra("STANDARD_ID",STANDARD_ID);
                i.putExtra("SECTION_ID",SECTION_ID);
                i.putExtra("series_title",series_title);
                startActivity(i);
            }
        });

        category_wise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) getActivity()).getSlideoutHelper().close();
                getActivity().finish();

                try {
                    AuthorList.fa.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Library_Author_Publisher.fa.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent i = new Intent(getActivity(), AuthorList.class);
                i.putExtra("value", "category");
                i.putExtra("USER_ID", USER_ID);
                i.putExtra("MOBILE", MOBILE);
                i.putExtra("CURRENT_YEAR",CURRENT_YEAR);
                i.putExtra("STANDARD_ID",STANDARD_ID);
                i.putExtra("SECTION_ID",SECTION_ID);
                i.putExtra("series_title",series_title);
                startActivity(i);

            }
        });

        return rootview;
    }

}
