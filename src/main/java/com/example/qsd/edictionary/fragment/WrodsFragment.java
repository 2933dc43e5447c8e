/*
 * Shows a menu of course entries and decides where each tap leads from the login values saved on
 * the device. onCreate reads the token, phone and three associated-account values once through
 * SearchDB. The clickable entries apply the same three-way check. No token and no associated
 * account opens login and closes every activity. No token but some associated account opens
 * BindingActivity. A token opens CourseDetailActivity with type 1, the phone, the token and, for
 * three entries, a version string. Two entries only show a toast.
 */
package com.example.qsd.edictionary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.activitys.BindingActivity;
import com.example.qsd.edictionary.activitys.CourseDetailActivity;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.utils.APPManager;
import com.example.qsd.edictionary.utils.SearchDB;

public class WrodsFragment extends Fragment{


    /**
     * Login values are read only in onCreate, so a login or binding done later is not seen until
     * the fragment is created again.
     */
    private Activity activity;
    private String wx;
    private String qq;
    private String wb;
    private String token;
    private String phone;
    View view;

    private RelativeLayout xiaoxue ;
    private RelativeLayout chuzhong ;
    private RelativeLayout gaozhong ;
    private RelativeLayout renjiao ;
    private RelativeLayout sujiao ;
    private RelativeLayout niujin ;
    /**
     * SearchDB reads the values the click checks use, so this has to run before any click.
     */
    @Override
    public void onCreate(@NonNull Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        activity = getActivity();
        wx = SearchDB.getassociatedWx(activity, "associatedWx");
        qq = SearchDB.getassociatedQq(activity, "associatedQq");
        wb = SearchDB.getassociatedWb(activity, "associatedWb");
        phone = SearchDB.createPh(activity, "phone");
        token = SearchDB.getToken(activity, "token");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wrods,container,false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle saveInstanceState) {
        super.onViewCreated(view, saveInstanceState);
        initView(view);
        onClick();
    }



    private void onClick() {
        xiaoxue.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Example: token empty and qq "x" fails this test and matches the next one,
                // opening BindingActivity; any non-empty token skips both tests and reaches the
                // final else.
                if (TextUtils.isEmpty(token) &&
                        TextUtils.isEmpty(qq) &&
                        TextUtils.isEmpty(wx)&&
                        TextUtils.isEmpty(wb)) {
                    // Login is started before finishAllActivity closes the existing activities.
                    Intent intent =new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    APPManager.finishAllActivity();

                }else if(TextUtils.isEmpty(token) &&
                        (TextUtils.isEmpty(qq) == false ||
                        TextUtils.isEmpty(wx) == false||
                        TextUtils.isEmpty(wb) == false)){
                    Intent intent =new Intent(activity, BindingActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, CourseDetailActivity.class);
                    // This entry sends no version extra, unlike renjiao, sujiao and niujin.
                    intent.putExtra("type", 1);
                    intent.putExtra("phone", phone);
                    intent.putExtra("token", token);
                    startActivity(intent);
                }
            }
        });
        // chuzhong and gaozhong show the same toast and skip the login check.
        chuzhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity,"课程研发中，请耐心等待。。",Toast.LENGTH_SHORT).show();
            }
        });
        gaozhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(activity,"课程研发中，请耐心等待。。",Toast.LENGTH_SHORT).show();
            }
        });
        renjiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(token) &&
                        TextUtils.isEmpty(qq) &&
                        TextUtils.isEmpty(wx)&&
                        TextUtils.isEmpty(wb)) {
                    Intent intent =new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    APPManager.finishAllActivity();

                }else if(TextUtils.isEmpty(token) &&
                        (TextUtils.isEmpty(qq) == false ||
                                TextUtils.isEmpty(wx) == false||
                                TextUtils.isEmpty(wb) == false)){
                    Intent intent =new Intent(activity, BindingActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, CourseDetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("phone", phone);
                    // The version string is the only value that differs between entries: renjiao
                    // sends "2", sujiao "3" and niujin "1".
                    intent.putExtra("version", "2");
                    intent.putExtra("token", token);
                    startActivity(intent);
                }
            }
        });
        sujiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(token) &&
                        TextUtils.isEmpty(qq) &&
                        TextUtils.isEmpty(wx)&&
                        TextUtils.isEmpty(wb)) {
                    Intent intent =new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    APPManager.finishAllActivity();

                }else if(TextUtils.isEmpty(token) &&
                        (TextUtils.isEmpty(qq) == false ||
                                TextUtils.isEmpty(wx) == false||
                                TextUtils.isEmpty(wb) == false)){
                    Intent intent =new Intent(activity, BindingActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, CourseDetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("phone", phone);
                    intent.putExtra("version", "3");
                    intent.putExtra("token", token);
                    startActivity(intent);
                }
            }
        });
        niujin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(token) &&
                        TextUtils.isEmpty(qq) &&
                        TextUtils.isEmpty(wx)&&
                        TextUtils.isEmpty(wb)) {
                    Intent intent =new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    APPManager.finishAllActivity();

                }else if(TextUtils.isEmpty(token) &&
                        (TextUtils.isEmpty(qq) == false ||
                                TextUtils.isEmpty(wx) == false||
                                TextUtils.isEmpty(wb) == false)){
                    Intent intent =new Intent(activity, BindingActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, CourseDetailActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("version", "1");
                    intent.putExtra("phone", phone);
                    intent.putExtra("token", token);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Each id must exist in fragment_wrods, or the lookup returns null and onClick fails when it
     * sets the listener.
     */
    private void initView(View view) {
        xiaoxue = (RelativeLayout) view.findViewById(R.id.xiaoxue1);
        chuzhong = (RelativeLayout) view.findViewById(R.id.chuzhong1);
        gaozhong = (RelativeLayout) view.findViewById(R.id.gaozhong1);
        renjiao = (RelativeLayout) view.findViewById(R.id.renjiao);
        sujiao = (RelativeLayout) view.findViewById(R.id.sujiao);
        niujin = (RelativeLayout) view.findViewById(R.id.niujin);
    }
}
