/*
 * Process-wide singleton holding the server Control data, the offset between the local clock and
 * the server clock, and a one-key-save flag, the last two backed by SPUtil preferences.
 * getIntervaltime lazily loads the stored offset. setIntervaltime computes a new offset from the
 * Control given earlier to setControl, so setControl must come first. getCanOnekeySave loads the
 * flag from preferences into the field that isCanOnekeySave returns.
 */
package com.lorrono.face;

import android.content.Context;

import com.lorrono.face.bean.Control;
import com.lorrono.face.utils.SPUtil;
import com.lorrono.support.utils.AppUtils;
import com.lorrono.support.utils.DeLog;

public class GlobalData {
	
	private static final String TAG = "SPUtil";
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static GlobalData globalData = new GlobalData();
	private GlobalData(){}
	
	public static GlobalData getInstance(){
		return globalData;
	}
	
	
	/**
	 * Zero doubles as "not loaded yet", so a stored offset of zero is read from preferences again
	 * on every call.
	 */
	private Long intervaltime = 0L;//用来接受从sp中读取到的值
	public Long getIntervaltime(Context context) {
		
		if(intervaltime==0){
			//将本地记录的时间差读出来，本地会记录一个时间差，每次直接用当前时间减去时间差就能在保证本机误差范围内很准确的得到服务器时间戳
			String str_intervaltime = SPUtil.getIntervaltime(context);
			if(!AppUtils.isEmpty(str_intervaltime)){
				// parseLong throws NumberFormatException if the stored text is not a whole number.
				intervaltime = Long.parseLong(str_intervaltime);
			}
		}
		
		return intervaltime;
	}
	public void setIntervaltime(Context context) {
		
		// Leaves both the field and preferences unchanged when no Control or server time is
		// available.
		if(GlobalData.getInstance().getControl()==null||GlobalData.getInstance().getControl().getServer_time()==null){//没有获取到时间不必设置间隔时间
			return;
		}
		//设置本地时间和服务器时间的间隔时间
		long currenttime = System.currentTimeMillis()/1000;
		
		long servertime = Long.parseLong(GlobalData.getInstance().getControl().getServer_time());
		
		long intervaltime =  currenttime - servertime;
		DeLog.d(TAG, "currenttime="+currenttime+",servertime="+servertime+",intervaltime="+intervaltime);
		SPUtil.saveIntervaltime(context, intervaltime);
		this.intervaltime = intervaltime;
		
	}
	
	private Control control;
	
	public Control getControl() {
		return control;
	}
	public void setControl(Control control) {
		this.control = control;
	}
	
	 private boolean canOnekeySave;
	 
	public boolean isCanOnekeySave() {
		return canOnekeySave;
	}
	/**
	 * Loads rather than returns the flag; any stored value other than "1", including null, gives
	 * false.
	 */
	public void getCanOnekeySave(Context context) {
		
		String  s = SPUtil.getCanOnekeySave(context);
		if("1".equals(s)){
			canOnekeySave = true;
		}else{
			canOnekeySave = false;
		}
		
	}
	public void setCanOnekeySave(Context context) {
		
		SPUtil.saveCanOnekeySave(context);
		canOnekeySave = true;
		
	}
	
	
}
