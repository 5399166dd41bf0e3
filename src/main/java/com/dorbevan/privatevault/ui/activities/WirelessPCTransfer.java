/*
 * Screen that switches a local HTTP server on and off so another device on the same network can
 * reach the stored albums. onCreate binds the views and collects the entry names under the app's
 * private images folder into strUrls. The On control needs that list to be non-empty. It then
 * picks a site-local address and a free port, shows them as address:port and starts an
 * HttpServerThread with the names, stopping any earlier server first. Off, the back icon and
 * onDestroy each stop the running server.
 */
package com.dorbevan.privatevault.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.wireless.HttpServerThread;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.Enumeration;

public class WirelessPCTransfer extends BaseActivity implements View.OnClickListener{

    /**
     * Null until the first On. Each later On stops the old thread before replacing it.
     */
    private HttpServerThread httpServerThread;
    private String ipAddress;
    private int port;
    /**
     * Stays null when the images folder is missing or empty, and On then shows the
     * nothing-to-transfer toast.
     */
    private String[] strUrls = null;
    @BindView(R.id.tv_ipAddress) TextView tv_ipAddress;
    @BindView(R.id.tvOn) TextView tvOn;
    @BindView(R.id.tvOff) TextView tvOff;
    @BindView(R.id.iv_toolbar_back) ImageView ivBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wireless_pctransfer);
        bindUI();
        getAllStoredAlbums();

    }

    private void bindUI(){
        ButterKnife.bind(this);
        tvOn.setOnClickListener(this);
        tvOff.setOnClickListener(this);
        // Off starts selected, matching a server that has not been started yet.
        tvOff.setSelected(true);
        ivBack.setOnClickListener(this);
    }

    /**
     * Returns the first site-local address found, or "" if none is found.
     * On SocketException the error text is appended to the result.
     */
    private String getIpAddress(){
        String ip ="";
        try{
            Enumeration<NetworkInterface> enumNetworkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (enumNetworkInterfaces.hasMoreElements()){
                NetworkInterface networkInterface = enumNetworkInterfaces.nextElement();
                Enumeration<InetAddress> enumInetAddresses = networkInterface.getInetAddresses();
                while (enumInetAddresses.hasMoreElements()){
                    InetAddress inetAddress = enumInetAddresses.nextElement();
                    // Only site-local addresses are kept (10/8, 172.16/12, 192.168/16 for IPv4),
                    // so loopback and public addresses are skipped; the first one found is kept.
                    if(inetAddress.isSiteLocalAddress() && ip.isEmpty()){
                        ip += inetAddress.getHostAddress();
                    }
                }
            }
        }catch (SocketException e){
            e.printStackTrace();
            ip += "Something Wrong! " + e.toString() + "\n";
        }
        return ip;
    }

    // Asks the system for a free port by binding to port 0; returns 0 on failure.
    private int getPortNumber(){
        int port=0;
        ServerSocket serverSocket=null;
        try {
            serverSocket = new ServerSocket(0);
            serverSocket.setReuseAddress(true);
            port = serverSocket.getLocalPort();
        } catch (IOException e) {
        } finally {
            try {
                if (serverSocket != null){
                    serverSocket.close();
                }
            } catch (IOException e) {
            }
        }
        return port;
    }

    private void getAllStoredAlbums(){
        // Android's getDir creates the folder if it is absent, so this exists check normally
        // passes.
        File parentDirectory=getDir("privateVault", Context.MODE_PRIVATE);

        if(parentDirectory.exists()){
            // The File(parent, child) constructor still resolves the leading slash under
            // parentDirectory, giving parentDirectory/images.
            File subDirectory=new File(parentDirectory, "/images");
            if(subDirectory.exists()){
                // Every entry name is collected, whether a folder or a file. Example: entries a
                // and b give strUrls of length 2.
                if(subDirectory.listFiles().length>0){
                    File[] subDirectories=subDirectory.listFiles();
                    strUrls=new String[subDirectories.length];

                    for (int i=0;i<subDirectories.length;i++){
                        strUrls[i]=subDirectories[i].getName();
                        Log.d("***album name****",strUrls[i]);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(httpServerThread!=null){
            // Stops any server started here when the screen is destroyed.
            httpServerThread.stopServer();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_toolbar_back:{
                if(httpServerThread!=null){
                    httpServerThread.stopServer();
                }
                finish();
            }break;
            case R.id.tvOn:{
                if(strUrls!=null && strUrls.length>0){
                    ipAddress=getIpAddress();
                    port=getPortNumber();
                    tv_ipAddress.setText(ipAddress+":"+port);
                    tvOn.setSelected(true);
                    tvOff.setSelected(false);
                    tv_ipAddress.setVisibility(View.VISIBLE);

                    // On again stops the server already started, so none is left running.
                    if(httpServerThread!=null){
                        httpServerThread.stopServer();
                    }
                    // The server gets the same address and port that were shown, plus the album
                    // names.
                    httpServerThread=new HttpServerThread(this,strUrls,ipAddress,port);
                    httpServerThread.start();
                }else{
                    Toast.makeText(this,"Sorry.. There is nothing to transfer",Toast.LENGTH_SHORT).show();
                }

            }break;
            // Off only hides the address and stops the server. The collected names are kept for
            // the next On.
            case R.id.tvOff:{
                tvOn.setSelected(false);
                tvOff.setSelected(true);
                tv_ipAddress.setVisibility(View.GONE);
                if(httpServerThread!=null){
                    httpServerThread.stopServer();
                }
            }break;
        }
    }
}
