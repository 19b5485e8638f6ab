/*
 * Runs update requests one at a time on a single background thread owned by a process-wide
 * singleton. Public calls such as autoCheck, manuCheck and pushMsgArrive only put a RequestMsg on
 * a blocking queue. MsgHandleThread takes each request in arrival order, and handleMsg forwards it
 * to the current State, which setState or idle can replace. Events reach the app's listener on the
 * main thread. The user's answer comes back wrapped in UpdateManagerUserChoice, is queued as
 * CALL_BACK, and reaches the original choice listener on the worker thread.
 */
package com.common.update;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.common.update.entity.UpdateConfig;
import com.common.update.entity.UpdateEvent;
import com.common.update.state.IdleState;
import com.common.update.state.State;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 升级管理者，状态机
 * */
public class UpdateManger {
	
	public static final String TAG = "UpdateManger";

	/**
	 * Created lazily by getInstance under the class lock, so at most one manager and one worker
	 * thread exist.
	 */
	private static UpdateManger Instance = null;
	
	//监听事件
	private WeakReference<IUpdateEventListener> weakListener;
	
	public enum RequestMsgType{
		/**
		 * 手动检查
		 */
		MANU_CHECK,
		/**
		 * 自动检查
		 */
		AUTO_CHECK,
		/**
		 *	推送包到达
		 */
		PUSH_ARRIVE,
		/**
		 *	用户同意更新
		 */
		START_UPDATE,
		/**
		 *	用户交互回调
		 */
		CALL_BACK;
		
		private RequestMsgType(){};
	}
	
	/**
	 * Queue item: data holds an UpdateConfig for PUSH_ARRIVE and an UpdateManagerUserChoice for
	 * CALL_BACK, and is null otherwise.
	 */
	public static class RequestMsg{
		//消息类型
		public RequestMsgType msgType;
		//参数数据
		public Object data = null;
		
		public RequestMsg(RequestMsgType msgType){
			this.msgType = msgType;
		}
		
		public RequestMsg(RequestMsgType msgType, Object data){
			this.data = data;
			this.msgType = msgType;
		}
	}
	
	//请求队列
	private final BlockingQueue<RequestMsg> mRequestMsgQueue = new LinkedBlockingQueue<RequestMsg>();;
	
	
	/**
	 * The only consumer of the request queue, started in the constructor. The queue is unbounded,
	 * so add never blocks the thread that produces a request.
	 */
	private MsgHandleThread mMsgHandleThread = new MsgHandleThread();;
	
	//初始化空闲状态
	private State mState = new IdleState(this);
	
	private UpdateConfig mUpdateConfig;
	
	public static synchronized UpdateManger getInstance(){
		if(Instance == null){
			Instance = new UpdateManger();
		}
		return Instance;
	}
	
	private UpdateManger(){
		//开启线程
		mMsgHandleThread.start();

	}
	
	public void autoCheck(){
		Log.d(TAG, "startAutoUpdateCheck");
		mRequestMsgQueue.add(new RequestMsg(RequestMsgType.AUTO_CHECK));
	}
	
	public void manuCheck(){
		Log.d(TAG, "startManuUpdateCheck");
		mRequestMsgQueue.add(new RequestMsg(RequestMsgType.MANU_CHECK));
	}
	
	/**
	 * Both this and hasUpdate ask the current state, so the answer changes whenever the state is
	 * replaced.
	 */
	public UpdateConfig getUpdateConfig(){
		return mState.getUpdateConfig();
	}
	
	/**
	 * 判断是有有更新
	 * @return 有更新时返回true, 否则false
	 */
	public boolean hasUpdate(){
		return mState.getUpdateConfig() != null;
	}
	
	public void pushMsgArrive(String updateConfigJson){
		Log.d(TAG, "onPushMsgArrive updateConfigJson = "+updateConfigJson);
		// Parsing happens on the caller's thread, and a string that yields null or an invalid
		// config is dropped without queuing anything.
		UpdateConfig updateConfig = UpdateConfig.valueOf(updateConfigJson);
		if(updateConfig!=null && updateConfig.isValid()){
			//来源：推送消息
			updateConfig.setSource(UpdateConfig.SOURCE_PUSH);
			mRequestMsgQueue.add(new RequestMsg(RequestMsgType.PUSH_ARRIVE, updateConfig));
		}
	}
	
	public synchronized void setState(State s){
		mState = s;
	}
	
	public synchronized State getState(){
		return mState;
	}
	
	/**
	 * Builds a new IdleState and hands it the config before installing it, so getState never
	 * returns it before it has handled that config.
	 */
	public synchronized void idle(UpdateConfig updateConfig){
		Log.d(TAG, "back to idle");
		State state = new IdleState(this);
		state.handleMsg(updateConfig, null);
		setState(state);
	}
	/**
	 * Called only from MsgHandleThread, so queued requests are handled strictly one after another.
	 */
	private void handleMsg(RequestMsg requestMsg){
		if(requestMsg == null){
			return;
		}
		
		Log.d(TAG, "handleMsg msg = "+requestMsg.msgType);
        switch (requestMsg.msgType) {
        case MANU_CHECK:
        	if(mState!=null){
        		mState.manuCheck();
        	}
            break;
        case AUTO_CHECK:
        	if(mState!=null){
        		Log.d(TAG, "case AUTO_CHECK");
        		mState.autoCheck();        		
        	}
            break;
        case PUSH_ARRIVE:
        	if(mState!=null && requestMsg.data!=null && requestMsg.data instanceof UpdateConfig){
        		mState.pushMsgArrive((UpdateConfig)requestMsg.data);
        	}
        	break;
        // Replays a choice made in the UI: sure or cancel set result before queuing, and the
        // wrapped listener is called here on the worker thread. If there is no wrapped listener,
        // nothing happens.
        case CALL_BACK:
        	if(requestMsg.data!=null && requestMsg.data instanceof UpdateManagerUserChoice){
        		UpdateManagerUserChoice choice = (UpdateManagerUserChoice) requestMsg.data;
        		if(choice.getUserChoiceListener()!=null){
            		if(choice.getResult()){
                		choice.getUserChoiceListener().sure();        			
            		}else{
            			choice.getUserChoiceListener().cancel();
            		}
        		}
        		
        	}
        		
        	break;
        default:
            break;
        }
	}
	/**
	 * 	升级监听接口
	 * 	注意：业务层要保持引用，避免被系统回收
	 * */
	public interface IUpdateEventListener{
		/**
		 * 	监听传递来的事件
		 * 	@param updateEvent 事件
		 * */
		public boolean onEvent(UpdateEvent updateEvent, IUserChoiceListener iUserChoiceListener);
		
	}
	
	/**
	 * Wraps the caller's choice listener so that a UI-thread click becomes a CALL_BACK request
	 * instead of a direct call.
	 */
	public class UpdateManagerUserChoice implements IUserChoiceListener{
		
		public UpdateManagerUserChoice(IUserChoiceListener userChoiceListener){
			this.userChoiceListener = userChoiceListener;
		}
		
		public IUserChoiceListener getUserChoiceListener() {
			return userChoiceListener;
		}

		public boolean getResult() {
			return result;
		}

		private IUserChoiceListener userChoiceListener;
		
		private boolean result;
		@Override
		public void sure() {
			result = true;
			RequestMsg requestMsg = new RequestMsg(RequestMsgType.CALL_BACK);
			requestMsg.data = this;
			mRequestMsgQueue.add(requestMsg);
			Log.i(TAG, "UpdateManagerUserChoice sure");
		}

		@Override
		public void cancel() {
			result = false;
			RequestMsg requestMsg = new RequestMsg(RequestMsgType.CALL_BACK);
			requestMsg.data = this;
			mRequestMsgQueue.add(requestMsg);
			Log.i(TAG, "UpdateManagerUserChoice cancel");
		}
	}
	
	/**
	 * Held weakly, so the manager does not keep the listener alive; passing null removes it.
	 */
	public void setListener(IUpdateEventListener iUpdateEventListener){
		if(iUpdateEventListener==null){
			weakListener =null;
		}else{
			weakListener = new WeakReference<IUpdateEventListener>(iUpdateEventListener);
		}
	}
	
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
	 * them.
	 */
	protected Handler mUiHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * 在UI线程中通知监听器
	 * @param updateEvent 事件
	 */
	public void notifyListenerInUiThread(final UpdateEvent updateEvent, final IUserChoiceListener iUserChoiceListener){
		// The listener is looked up when the runnable runs, not when it is posted. If it is unset
		// or collected by then, the event is dropped and the wrapped choice listener is never
		// called; onEvent's return value is ignored.
		final IUserChoiceListener listener = new UpdateManagerUserChoice(iUserChoiceListener);
		synchronized (UpdateManger.this) {
		    mUiHandler.post(new Runnable() {
		        public void run() {
		            Log.i(TAG, " notifyListenerInUiThread:" + updateEvent.eventId);
	                if(weakListener!=null){
	                    IUpdateEventListener eventListener = weakListener.get();
	                    if(eventListener!=null){
	                    	eventListener.onEvent(updateEvent,listener);
	                    }
	                }
		            
		        }
		    });
		}
	}
	
	/**
     * 下载事件拦截
     */
    private void onEventInterceptHandle(UpdateEvent updateEvent){
    	// Only an event whose id equals 101 replaces mUpdateConfig; a null event or any other id
    	// leaves it unchanged.
    	if(updateEvent!=null && updateEvent.eventId == 101){
    		mUpdateConfig = updateEvent.updateConfig;
    	}
    }

	private class MsgHandleThread extends Thread {

		@Override

		public void run() {

			try {

				while (true) {

					// take blocks while the queue is empty. The loop ends only when the thread is
					// interrupted, which prints the trace and stops request handling for good.
					RequestMsg msg = mRequestMsgQueue.take();

					if (msg == null) {

						break;

					}

					handleMsg(msg);
				}

			} catch (InterruptedException e) {

				e.printStackTrace();

			}

		}

	}
}
