/*
 * Turns an exception into a log entry and a short toast. handle logs it through DebugTool.error,
 * then picks a string resource by testing the exception's type in a fixed order, and shows that
 * message with the stored context. A null exception is ignored.
 */
package com.velronor.new_v4.common.app;

import android.content.Context;
import android.widget.Toast;

import com.velronor.new_v4.common.exception.HttpRequestException;
import com.velronor.new_v4.common.exception.HttpResponseException;
import com.velronor.new_v4.common.exception.IllegalUrlException;
import com.velronor.new_v4.common.exception.ImageDownloadException;
import com.velronor.new_v4.common.exception.ImageFileNotFoundException;
import com.velronor.new_v4.common.exception.NetWorkNotFoundException;
import com.velronor.new_v4.common.exception.SDCardNotFoundException;
import com.velronor.new_v4.common.exception.XmlParseException;
import com.velronor.new_v4.common.tools.DebugTool;
import com.velronor.news.module.R;

/**
 * 异常处理器。
 * 
 * 
 */
public class ExceptionHandler {
	
	/**
	 * Used only to build toasts; BaseApplication passes in the application context.
	 */
	private Context context = null;
	
	public ExceptionHandler(Context context){
		this.context = context;
	}
	
	/**
	 * 处理异常。
	 * 
	 * @param e 异常。
	 */
	public void handle(Exception e){
		if(e != null){
			DebugTool.error(e.toString(), e);

        	// The first matching instanceof wins. For example, a NetWorkNotFoundException shows
        	// com_network_not_found_exception, while a NullPointerException matches no branch and
        	// gets com_default_prompt_msg.
        	if(e instanceof HttpRequestException){
        		showToast(R.string.com_http_request_exception);
        	}
        	else if(e instanceof HttpResponseException){
        		showToast(R.string.com_http_response_exception);
        	}
        	else if(e instanceof IllegalArgumentException){
        		showToast(R.string.com_illegal_argument_exception);
        	}
        	else if(e instanceof IllegalUrlException){
        		showToast(R.string.com_illegal_url_exception);
        	}
        	else if(e instanceof ImageDownloadException){
        		showToast(R.string.com_image_download_exception);
        	}
        	else if(e instanceof ImageFileNotFoundException){
        		showToast(R.string.com_image_file_not_found_exception);
        	}
        	else if(e instanceof NetWorkNotFoundException){
        		showToast(R.string.com_network_not_found_exception);
        	}
        	else if(e instanceof SDCardNotFoundException){
        		showToast(R.string.com_sdcard_not_found_exception);
        	}
        	else if(e instanceof XmlParseException){
        		showToast(R.string.com_xml_parse_exception);
        	}
        	else{
        		showToast(R.string.com_default_prompt_msg);
        	}
		}
	}
	
	private void showToast(int id){
		// Toast.makeText needs a thread with a Looper, so handle should be called on the main
		// thread.
		Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
	}
}
