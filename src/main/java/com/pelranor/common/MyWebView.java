/*
 * Shows a dialog that hosts a WebView and loads a URL configured beforehand through the static
 * InitInfo methods, whose shared fields the constructor and onCreate read. onCreate builds the
 * views and installs a WebViewClient and WebChromeClient. These hand non-http schemes to other
 * apps, open popups in a single child WebView, and pass progress and alerts through a main-looper
 * Handler. Pages on the same host as the configured URL can call the "wst" script interface to
 * pass strings to AndroidApi.handlerMsg or ask to close. Every close goes through quitWebView,
 * which in recharge mode first reports completion or asks for confirmation. File-chooser requests
 * go to the owning activity and are answered when that activity forwards its result to
 * onActivityResult.
 */
package com.pelranor.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelranor.lobby.AndroidBug5497Workaround;
import com.pelranor.lobby.lobby;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyWebView extends Dialog 
{
    ValueCallback<Uri> mUploadMessage = null;

	/**传入要转向的目标网址**/								 
	protected static String strUrl="";
	/**
	 * Shown in the title bar by onCreate; an equal-ignoring-case match with "Toko" in InitInfo
	 * turns on recharge mode.
	 */
	protected static String strTitle="";
	/**
	 * Compared with "1" in onCreate; any other value, including the empty default, passes true to
	 * the keyboard workaround.
	 */
	protected static String strNeedRotate = "";
	/**
	 * Filled only by the four-argument InitInfo.
	 */
	protected static int needWidth=0;
	protected static int needHeight=0;
	/**
	 * Read by the constructor, so InitInfo must run before a dialog is built for the chosen style
	 * to apply.
	 */
	private static int iWndStyle=android.R.style.Theme_NoTitleBar_Fullscreen;
	/**
	 * 0 is a normal page, 1 a recharge in progress, 2 a recharge whose result page has finished
	 * loading; quitWebView branches on it.
	 */
	protected static int iRechargeState=0;
	
	/**
	 * Resets every shared field to full-screen defaults before applying the recharge-title check.
	 */
	public static void InitInfo(String strGetUrl,String strGetTitle,String strGetNeedRotate) {
    	strUrl = strGetUrl;
    	strTitle = strGetTitle;
    	strNeedRotate = strGetNeedRotate; 
    	needWidth=0;
    	needHeight=0;
    	iWndStyle=android.R.style.Theme_NoTitleBar_Fullscreen;
    	iRechargeState = 0;
    	System.out.println("MyWebView InitInfo:strUrl=" + strUrl +",strTitle=" +strTitle +",strNeedRotate=" +strNeedRotate);
    	if(strTitle!=null&&strTitle.equalsIgnoreCase("Toko"))
    		iRechargeState = 1;
    }
    /**
     * Sized variant: forces strNeedRotate to "0", parses the size and takes the dialog style from
     * RTools instead of the full-screen theme.
     */
    public static void InitInfo(String strGetUrl,String strGetTitle,String strWidth,String strHeight) {
    	strUrl = strGetUrl;
    	strTitle = strGetTitle; 
    	strNeedRotate = "0";
    	// Integer.valueOf throws NumberFormatException on null or non-numeric text, leaving strUrl
    	// and strTitle already replaced.
    	needWidth=Integer.valueOf(strWidth);
    	needHeight=Integer.valueOf(strHeight);
    	iRechargeState = 0;
    	
    	iWndStyle=RTools.getStyle("dialog");
    	System.out.println("MyWebView InitInfo2:strUrl=" + strUrl +",strTitle=" +strTitle +",strWidth="+needWidth+",StrHeight="+needHeight);
    	if(strTitle!=null&&strTitle.equalsIgnoreCase("Toko"))
    		iRechargeState = 1;
    }
    
    private WebView webView;  
    private Button btnForward;  
    private ValueCallback<Uri> uploadMessage;  
    private ValueCallback<Uri[]> uploadMessageAboveL;  
    private WebView newWebView;
    
    /**
     * The context is cast to lobby, so building the dialog from any other Context throws
     * ClassCastException.
     */
    public MyWebView(Context context) {  
        super(context, iWndStyle);  
        mainActivity=(lobby)context;
    }  
    RelativeLayout layout_parent;
    FrameLayout layout_webview;
	public ProgressBar proBar=null;
	/**
	 * Set once quitWebView posts the quit message; callers check it so the host is asked to close
	 * at most once.
	 */
	public boolean bQuitReqIsSend=false;
	/**
	 * False from onPageStarted until onPageFinished; the close button stops a half-loaded page
	 * before quitting.
	 */
	public boolean bPageIsLoaded=false;
	/**
	 * Holds the URL of the page that last started loading; IsOpenedHost checks it before any
	 * script call is honoured.
	 */
	private volatile String strPageUrl="";//页面的地址,JS接口在其他线程读取
	/**
	 * what 1 shows the progress bar, 2 hides it, 3 shows an alert whose text is msg.obj.
	 */
	public Handler handlerMsg=null;
	private lobby mainActivity=null;
  
    private int iDisWidth=0;
    private int iDisHeight=0;
    private int iBtnWidth=0;
    private int iBtnHeight=0;
    private int iBtnX=0;
    private int iBtnY=0;
    private int iBtnIniWidth=134;
    private int iBtnIniHeight=70;
    private int iBtnIniGapX=11;
    private int iBtnIniGapY=10;
    /**
     * iIniTop and iFrameHeigth describe a 960-unit reference height; the top offset is
     * iIniTop*iDisHeight/iFrameHeigth, e.g. 75*1920/960 = 150 pixels on a 1920-pixel-tall screen.
     */
    private int iIniTop=75;
    private int iFrameHeigth=960;
    private float fFontSize=50;
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        System.out.println("MyWebView onCreate,strNeedRotate"+strNeedRotate);
        // Window features must be requested before setContentView, which is why both calls come
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        this.setCancelable(false); // 不可以用“返回键”取消  
        setContentView(RTools.getLayout("webview"));
        
        // The cutout field exists only from API 28, so the assignment is gated here and kept in
        // WindowApiHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)        
        {
        	WindowApiHelper.setLayoutInDisplayCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
       
        proBar=(ProgressBar)this.findViewById(RTools.getID("loadingbar"));
        // Stays hidden until the first onPageStarted posts message 1.
        proBar.setVisibility(View.GONE);
        
        DisplayMetrics dm = new DisplayMetrics();
        mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        iDisWidth=dm.widthPixels;
        iDisHeight=dm.heightPixels;

        layout_parent = (RelativeLayout)findViewById(RTools.getID("webViewRelativeLayout"));
        layout_parent.getViewTreeObserver();
        AndroidBug5497Workaround.assistActivity(this, iIniTop*iDisHeight/iFrameHeigth, !"1".equals(strNeedRotate));
        
        btnForward=(Button)this.findViewById(RTools.getID("btnForward"));
        // Scales by the same reference height as the top offset, e.g. 50*1920/960 = 100.
        fFontSize=fFontSize*iDisHeight/iFrameHeigth;//用高度计算font size
        
        TextView title = (TextView)findViewById(RTools.getID("title"));
        title.setText(strTitle);//转入的参数标题
        title.setTextColor(Color.rgb(254,207,128));
        // Bound to the main looper so messages posted from client callbacks or script threads
        // touch views on the UI thread.
        handlerMsg=new Handler(mainActivity.getMainLooper()){
    		@Override
    		public void handleMessage(Message msg){
    			// process incoming messages here
    			if(msg.what==1){
    				proBar.setVisibility(View.VISIBLE);
    			}
    			else if(msg.what==2){
    				proBar.setVisibility(View.GONE);
    			}else if(msg.what==3){
    				new AlertDialog.Builder(mainActivity)
    				.setTitle("")
    				.setMessage((String)msg.obj)  
    				.setPositiveButton("", null)
    				.create().show();
    			}
    		}
    	};
    	
        webView =(WebView)this.findViewById(RTools.getID("webView"));
        webView.getSettings().setJavaScriptEnabled(true);//启动JavaScript支持  
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        
        webView.requestFocus();  
        webView.clearHistory();
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setSupportZoom(true);  
        webView.getSettings().setBuiltInZoomControls(true);  
        webView.getSettings().setUseWideViewPort(true);  
        webView.getSettings().setLoadWithOverviewMode(true); 
        
        // Exposes this dialog to page scripts as "wst"; on API 17 and later only the
        // @JavascriptInterface methods are reachable.
        webView.addJavascriptInterface(MyWebView.this, "wst");
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许js打开窗口,加载页面是打开新窗口
        webView.getSettings().setAllowFileAccess(true);//可以读取文件缓存 
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置网页布局方式==当页面内容不适应屏幕大小时, 把内容进行缩放保证适应屏幕大小
        // Makes window.open and target links go through onCreateWindow below instead of replacing
        // the current page.
        webView.getSettings().setSupportMultipleWindows(true);//支持多窗口
      
        webView.getSettings().setGeolocationEnabled(false);//不允许定位  
        // Together with clearCache before the first load, every page is fetched from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//取消缓存  
        
        webView.setWebViewClient(new WebViewClient()//处理网页加载中Load（加载中能猜到操作以及取消操作）,好比游览器中加载中的旋转，以及各种事件的
        {
        	 @Override  
        	 public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {  
        		 
        		// Below API 26 this callback is not delivered, so false just leaves the default
        		// handling.
        		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)        
        		{ 
        			return false;
        		}
        		Log.e("MY_APP", "1 The WebView rendering process crashed!");  
        	    try 
        	    {
        	    	webView.stopLoading();
        	    	// The URL check keeps the error page from being reloaded over itself; getUrl
        	    	// may return null, and the resulting exception is swallowed along with any
        	    	// other.
        	    	if (!webView.getUrl().equals("file:///android_asset/error.html"))
        	    	{
        	    		webView.loadUrl("file:///android_asset/error.html");
        	    	}
            	}
                catch (Exception e)
            	{
            	}
        		
				// Closes through quitWebView, so in recharge mode the user is prompted instead of
				// the dialog closing at once.
				quitWebView();
        	    return true;  
        	}  
             
            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            	 if(iRechargeState>0&&url.startsWith("gojek:")){
                     try{	
                    	 Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    	 view.getContext().startActivity(intent);
                     }
                     catch (ActivityNotFoundException anfe){
                   		  System.out.println("shouldOverrideUrlLoading Exception:"+anfe.getMessage());
                     }
                     catch(Exception e){
                   		  System.out.println("shouldOverrideUrlLoading Exception:"+e.getMessage());
                     }

              
                 }else if (url != null && (url.contains("://") || url.startsWith("sms:")) && !url.startsWith("http")) {
	                    try {
	                        System.out.println("webView:try start app --> " + url);
	                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                        mainActivity.startActivity(intent);
	                    } catch (Exception localException) {
	                    	localException.printStackTrace();
	                    }
	                } else {
	                    view.loadUrl(url);
	                }
	            	return true;
	            }  
            
            @Override  
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            	bPageIsLoaded=false;
            	// Recorded before the page's scripts run, so script calls are checked against the
            	// page that issued them.
            	strPageUrl=url;
            	handlerMsg.sendEmptyMessage(1);
                super.onPageStarted(view, url, favicon);
            }  
            @Override  
            public void onPageFinished(WebView view, String url) {  
            	bPageIsLoaded=true;
            	handlerMsg.sendEmptyMessage(2);
                // about:blank does not make the view visible.
                if(!url.equalsIgnoreCase("about:blank"))//不是即将加载的空白页面
                {
                	webView.setVisibility(View.VISIBLE);//显示webView  
                    
                }
                if(MyWebView.iRechargeState>0)
                {
                	// Either result path marks the recharge as finished; nothing here sets it
                	// back, so later pages keep state 2.
                	if(url.indexOf("airtime/complete")!=-1||url.indexOf("unibox/result")!=-1)
                		MyWebView.iRechargeState=2;//交易结束页面
                	System.out.println("onPageFinished url="+url);
                }

                super.onPageFinished(view, url);  
                System.out.println("MyWebView:height="+webView.getHeight()+",con="+webView.getContentHeight()+",sclae="+webView.getScale());
            }  
           
         public void onReceivedError(WebView view, int errorCode,String description, String failingUrl)  
         {  
             // Uses the older error callback signature; the error page is shown unless it is
             // already the current URL.
             super.onReceivedError(view, errorCode, description, failingUrl);    
             // 如果页面加载失败，显示本地错误页面assets/error.html  
             try 
		     {
		    	 webView.stopLoading();
		    	 if (!webView.getUrl().equals("file:///android_asset/error.html"))
		    	 {
		    		 webView.loadUrl("file:///android_asset/error.html");
		    	 }
		     }
		     catch (Exception e)
		     {
		     }
         }  
          
        }); 
        
        //构建一个WebCromeClient，主要处理解析，渲染网页等浏览器做的事情  
        webView.setWebChromeClient(new WebChromeClient() { 

            //这里解决窗口的跳转  

            @Override

            public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, android.os.Message resultMsg) {  

                // If the popup came from a tapped link or image link, its URL is opened in the
                // external browser and no window is created.
                WebView.HitTestResult result = view.getHitTestResult();  
                String url = null;  
                if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {  
                    url = view.getHitTestResult().getExtra();  
                }  
                if(url != null)
                {
                	AndroidApi.OpenBrowser(url);//用浏览器打开网页
                	return false;
                }
                // Only one child window exists at a time; a second popup request while one is open
                // is refused with false.
                if(newWebView == null){
                	newWebView = new WebView(view.getContext());  
	                // Added as a child of the main WebView, so it covers the page until the back
	                // key or close button removes and destroys it.
	                view.addView(newWebView);  
	                newWebView.getSettings().setSupportZoom(true); 
	                newWebView.getSettings().setUseWideViewPort(true);
	                newWebView.getSettings().setLoadWithOverviewMode(true);
	                newWebView.getSettings().setAllowFileAccess(true);
	                newWebView.getSettings().setSupportMultipleWindows(false);  

	                newWebView.getSettings().setJavaScriptEnabled(true);
	                newWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	                newWebView.getSettings().setDomStorageEnabled(true);
	                  
	                String userAgent = newWebView.getSettings().getUserAgentString();  
	                // Only the child view's user agent carries the package name and version.
	                newWebView.getSettings().setUserAgentString(userAgent + "; myappwebview/"+ AndroidApi.GetSelfPackageName() +"/"+AndroidApi.GetSelfVersion() +"/my_end");
	                
	                // Mixed content is allowed only in the child view.
	                newWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);//适配Android 5.0允许http和https混合的处理方式
	                newWebView.setWebViewClient(new WebViewClient(){  
	                	
	                	@Override  
		                public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {  
	                		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)        
	                		{ 
	                			return false;
	                		}
	                		Log.e("MY_APP", "The WebView rendering process crashed!");  
	                	    try 
	                	    {
	                	    	// Recovers by pointing the main webView, not the child, at the
	                	    	// error page before quitting.
	                	    	webView.stopLoading();
	                	    	if (!webView.getUrl().equals("file:///android_asset/error.html"))
	                	    	{
	                	    		webView.loadUrl("file:///android_asset/error.html");
	                	    	}
	                    	}
	                        catch (Exception e)
	                    	{
	                    	}
	                		quitWebView();
	                		return true;
	                	}
	                	
	                	@Override
	                	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	                		if (url!=null) {
	                            System.out.println("newWebView:shouldOverrideUrlLoading url="+url);
	                        }
	                		// Same scheme rules as the main view but without the recharge-scheme
	                		// case; true is returned on both paths.
	                		if (url != null && (url.contains("://") || url.startsWith("sms:")) && !url.startsWith("http")) {
	                            try {
	                                System.out.println("newWebView:try start app --> " + url);
	                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		                            mainActivity.startActivity(intent);
	                            } catch (Exception localException) {
	                            	localException.printStackTrace();
	                            }
	                            return true;
	                        } else {
	                            view.loadUrl(url);
	                        }
	                        return true;
	                	}
	                	
	                });
	                // Shares this chrome client, so alerts and file choosers in the popup are
	                // handled the same way.
	                newWebView.setWebChromeClient(this);
	                // The transport must carry the new WebView before sendToTarget, or the popup
	                // content has nowhere to load.
	                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;  
	                transport.setWebView(newWebView);  
	                resultMsg.sendToTarget(); 
	            }
                else {
                	return false;
                }

                return true;  

            }  

            

            @Override

            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {  

                /**

                 * 这里写入你自定义的window alert

                 */
                Message msg=new Message();
                // Posted as message 3 so the alert dialog is built on the main looper.
                msg.what=3;
                msg.obj=message;
                handlerMsg.sendMessage(msg);

                // Confirming at once lets the page's script continue without waiting for the user
                // to dismiss the dialog.
                result.confirm();
                return true;

            }
            
            @Override
    		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
    				FileChooserParams fileChooserParams) {
    			// Kept until onActivityResultAboveL delivers the picked files; returning true
    			// means this code must call the callback.
    			uploadMessageAboveL = filePathCallback;
    			mainActivity.openImageChooserActivity();
    			return true;
    		}

        });
          
        // Downloads are handed to whatever app handles ACTION_VIEW for the URL; startActivity
        // throws ActivityNotFoundException if none does.
        class MyWebViewDownLoadListener implements DownloadListener {

            @Override  

            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {  

                  

                Uri uri = Uri.parse(url);  

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
                
                mainActivity.startActivity(intent);  

            }  

        }
        webView.setDownloadListener(new MyWebViewDownLoadListener());
        
        webView.clearCache(true);  
        webView.clearHistory();  
        // Loads the URL from the shared static field set by InitInfo.
        webView.loadUrl(strUrl);//loading url page  
        
        // Acts only on ACTION_UP: first closes an open popup, otherwise stops an unfinished load
        // and quits once. Returning false leaves the button's own touch handling intact.
        btnForward.setOnTouchListener(new View.OnTouchListener() {
    		
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL
                		||event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                	if(event.getAction() == MotionEvent.ACTION_UP)
                	{
	                	if(newWebView != null){  
	                    	webView.removeView(newWebView);
	                    	newWebView.destroy();
	                    	newWebView = null;
	                    } 
	                	else{
	                		if (!bQuitReqIsSend)
	                		{
	                			if(!bPageIsLoaded)
	                				webView.stopLoading();//停止载入网络
	                			quitWebView();
	                		}
	                	}
                	}
                }
    			return false;
    		}
    	});
    } 
    
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        	System.out.println("onActivityResult requestCode = " + requestCode +  "data =" + data);
        	if (requestCode == AndroidApi.ON_ACT_WEB_IMG_FROM_ALBUM){
        		// With no pending callback the result is dropped.
        		if (uploadMessage == null && uploadMessageAboveL == null) return;
        		Uri uri = null;
            	if (data != null && resultCode == lobby.RESULT_OK) {
            		uri = data.getData();
            	}
            	if (uploadMessageAboveL != null) {
            		onActivityResultAboveL(requestCode, resultCode, data);
            	}else {
            		 if (uploadMessage == null) return;
            		 if(data == null){
            			 uploadMessage.onReceiveValue(null);
            			 return;
            		 }
            		 String sourcePath = getRealPathFromUri(lobby.getContext(), uri);
            		 uri = Uri.parse("file://" + sourcePath);
            		 System.out.println("onActivityResult uri = " + uri + "   sourcePath =" + sourcePath);
            		 uploadMessage.onReceiveValue(uri);
                     uploadMessage = null;
            	}
        	}
    }
    
    /**
     * Builds the Uri array for the chooser callback: a null intent delivers null, a result other
     * than RESULT_OK delivers null, otherwise the ClipData items are collected.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
    	if (requestCode != AndroidApi.ON_ACT_WEB_IMG_FROM_ALBUM || uploadMessageAboveL == null)
    		return;
    	if(intent == null){
   			 uploadMessageAboveL.onReceiveValue(null);
   			 return;
   		 }
    	System.out.println("onActivityResult onActivityResultAboveL = " + requestCode);
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                
                // A data string replaces the ClipData array with a single element, e.g. three clip
                // items plus a data string deliver one Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // Cleared after delivery so the callback is invoked only once.
        uploadMessageAboveL = null;
    }

    @SuppressLint("NewApi")
	public static String getRealPathFromUri(Context context, Uri contentUri) {
    	// Always takes the document-provider lookup.
    	return getRealPathFromUri_AboveApi19(context, contentUri);
    }
    
    @SuppressLint("NewApi")
	private static String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
    	System.out.println("getRealPathFromUri_AboveApi19 uri ="+uri);
    	String filePath = null;
        	String wholeID = DocumentsContract.getDocumentId(uri);

        	// 使用':'分割
    		String id = wholeID.split(":")[1];
    	    String[] projection = {MediaStore.Images.Media.DATA};
	        String selection = MediaStore.Images.Media._ID + "=?";
	        String[] selectionArgs = {id};
    	    
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

    	    int columnIndex = cursor.getColumnIndex(projection[0]);
    	    
    	    if (cursor.moveToFirst()) filePath = cursor.getString(columnIndex);
    	    cursor.close();
    	return filePath;
    }

    @SuppressLint("NewApi")
	private static String getRealPathFromUri_Api11To18(Context context, Uri contentUri) {
    	System.out.println("getRealPathFromUri 0");
    	 String[] proj = { MediaStore.Images.Media.DATA };
    	 String result = null;
    	 System.out.println("getRealPathFromUri 1");
    	 CursorLoader cursorLoader = new CursorLoader(context, contentUri, proj, null, null, null);
    	 System.out.println("getRealPathFromUri 2");
    	 Cursor cursor = cursorLoader.loadInBackground();
    	 System.out.println("getRealPathFromUri 3");
    	if(cursor != null){
   			 cursor.moveToFirst();
   			 System.out.println("getRealPathFromUri 4");
   			 result = cursor.getString(cursor.getColumnIndex(proj[0]));
   			 System.out.println("getRealPathFromUri 5");
   			 cursor.close(); 
   			System.out.println("getRealPathFromUri 6");
    	 }
    	 return result;
    }
    
    /**
     * Queries the given URI directly for its DATA column; a null cursor gives null.
     */
    private static String getRealPathFromUri_BelowApi11(Context context, Uri uri) {
    	String[] proj = { MediaStore.Images.Media.DATA };
    	String path = null;
    	Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
    	if(cursor != null){
    		cursor.moveToFirst();
    		int column_index = cursor.getColumnIndex(proj[0]);
    		path = cursor.getString(column_index);
    		cursor.close();
    	}
    	return path;
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {  
        	 if(newWebView != null){ 
        		 webView.removeView(newWebView);
        		 newWebView.destroy();
                 newWebView = null;
        		 return false;
        	 }  
             else if (webView.canGoBack()) {// 当webView不是处于第一页面时,返回上一个页面  

                 webView.goBack();// 返回上一个页面  

                 return false;  

             } else {// 当webView处于第一页面时,退出网页  

     			if (!bQuitReqIsSend)
    			{	
    				quitWebView();
    			}
     			
     			return false;  
             }  
                              
        }else {  
            return super.onKeyDown(keyCode, event);  
        }  
    }
    
    private void quitWebView()
    {
    	// State 2 reports completion and then falls through to the normal quit; state 1 asks for
    	// confirmation and returns without quitting.
    	if(iRechargeState>0)
    	{
    		if(iRechargeState==2)
    		{
    			// Posts the completion parameter string to the host before the quit message below.
    			Message msgmy=new Message();msgmy.what=AndroidApi.WEB_VIEW_PARAM;msgmy.obj="codapayComplete";AndroidApi.handlerMsg.sendMessage(msgmy); 
    		}
    		else
    		{
    			new AlertDialog.Builder(mainActivity).setTitle("Toko").setMessage("Apakah kamu ingin membatalkan transaksi?")  
   			 .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        
				public void onClick(DialogInterface dialog, int which) {//如果是虚拟货币充值，可以取消整个交易
					
					// Confirming posts the close parameter string, clears the title and recharge
					// state, then calls quitWebView again, which now takes the plain quit path.
					Message msgmy=new Message();msgmy.what=AndroidApi.WEB_VIEW_PARAM;msgmy.obj="codapayClose";AndroidApi.handlerMsg.sendMessage(msgmy);
	  		      	strTitle="";//如果取消掉，则不再提示
	  		      	iRechargeState = 0;
					quitWebView();
				}  
		      }).setNegativeButton("No", new DialogInterface.OnClickListener() {  

			  public void onClick(DialogInterface dialog, int whichButton){}  
			  }).create().show();
    			return;
    		}   		    		
    		
    	}
    	// This method does not check the flag itself; callers do before calling.
    	bQuitReqIsSend = true;
    	Message msgmy = new Message();
        msgmy.what = AndroidApi.WEB_VIEW_QUIT_MSG;
        AndroidApi.handlerMsg.sendMessage(msgmy);
    }
    
    /**
     * Quits only when the page has no history to go back to and no quit has been posted.
     */
    public void startFunction()  
    {
    	{
    		System.out.println("js调用了java函数startFunction");  
    		if (!bQuitReqIsSend)
    		{
	    		if(!webView.canGoBack())
	    		{
	    			quitWebView();
	    		}
    		}
    	}
    }  
    /**
     * js和java交互，js call java3 interface
     * @param strParam   js call java3 function parameter 
     */
    @SuppressLint("NewApi")
	@JavascriptInterface
    public void CallbackByJS(String strParam,String strIfQuit)  
    {
    	System.out.println("js java CallbackByJS,strParam="+strParam+",strIfQuit="+strIfQuit);
    	if(!IsOpenedHost(strPageUrl))
    		return;
    	if(strParam.length()>0)
    	{
	    	Message msgWebCallback=new Message();
	        msgWebCallback.what=AndroidApi.WEB_VIEW_PARAM;
	        msgWebCallback.obj=strParam;
	        AndroidApi.handlerMsg.sendMessage(msgWebCallback); 
    	}
    	
    	if(strIfQuit.equalsIgnoreCase("true")&&!bQuitReqIsSend)
    		quitWebView();
    }  
    public WebView GetWebView()
    {
    	return webView;
    }

    /** 只有游戏打开的网页所在的主机上的页面可以调用游戏 */
    public static boolean IsOpenedHost(String url)
    {
    	String strHost = Uri.parse(strUrl).getHost();
    	return strHost != null && strHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }
   
    @SuppressLint("NewApi")
	@JavascriptInterface
    public void CallbackByJSForWXEnjoy(String strParam,String strContent,String strUrl,String strShareType)  
    {
    	System.out.println("js java CallbackByJSForWXEnjoy,strParam="+strParam+",strContent="+strContent+",strUrl="+strUrl+",strShareType="+strShareType);
    	if(!IsOpenedHost(strPageUrl))
    		return;
		if((!(AndroidApi.GetSelfPackageName().equalsIgnoreCase("com.pelranor.lobby")||AndroidApi.GetSelfPackageName().equalsIgnoreCase("com.pelranor.lobby.baidu")))
				||(!strShareType.equalsIgnoreCase("2")&&!strShareType.equalsIgnoreCase("4")))//只处理分享类型2和4
		{
			return;
		}
		AndroidShare.GameShare(strShareType,"",strParam,strContent,strUrl,AndroidShare.strAppID,"","","1","");
    }  
    /**
     * Blocking network read, so it cannot run on the main thread; lines are joined without
     * newlines, and on failure whatever was read so far is returned, empty for a malformed URL.
     */
    public String getHtmlSource(String urlString) {
    	StringBuffer html = new StringBuffer();  
 	    try  
 	    {  
 	        URL url = new URL(urlString);  
 	        BufferedReader br = new BufferedReader(  
 	        		new InputStreamReader(url.openStream(),"UTF-8"));  
 	        String temp;  
 	        while ((temp = br.readLine()) != null)  
 	        {  
 	            html.append(temp);  
 	        }  
 	        br.close();  
 	    } catch (MalformedURLException e) {  
 	        System.out.println("URL");  
 	    } catch (IOException e) {  
 	        e.printStackTrace();  
 	    }  
 	    return html.toString();  
}
    
   /**
    * Collects every non-greedy title element, joins them and strips the tags, e.g.
    * "<title>A</title>…<title>B</title>" gives "AB". '.' does not match newlines, which
    * getHtmlSource already removes.
    */
   public String getTitle(String htmlStr) {
	  List<String> mRegexStr=new ArrayList<String>();
	  Pattern p=Pattern.compile("<title>.*?</title>") ;
	  Matcher m=p.matcher(htmlStr);
	  while(m.find())
	  {
		  mRegexStr.add(m.group());
	  }
	  //编辑一个字符串来存住网页名称
	  String title="";
	  for(int count=0 ;count<mRegexStr.size();count++){
		  title=title+mRegexStr.get(count);
	  }
	  //因为经过正则抓取下来的标签并不只是<>,里面有时还会掺杂内容，有时也会出现<title>网页标题</title>这种标签，网页很乱
	  
	  return outTag(title);

}
   
   /**
    * Removes each "<…>" run non-greedily, e.g. "<b>x</b>" becomes "x".
    */
   public String outTag(String htmltag){
		htmltag=htmltag.replaceAll("<.*?>", "");
		/*整个outTag方法，就是一个替换的手段，也就是利用将正则到的标签下的内容替换掉标签，
		 * 从而只剩下正确的网页标题。*/
		return htmltag;
	   
   }
   
   /**
    * Touches a view, so it must be called on the UI thread.
    */
   public void ChangeTitle(String strTitle)
   { 	    
	   TextView title = (TextView)findViewById(RTools.getID("title"));
	   title.setText(strTitle);            
   }

   /**
    * Empty; calling it starts no activity.
    */
   protected void startActivityForResult(Intent intent, int requestCode)
   {
   }
   
}
