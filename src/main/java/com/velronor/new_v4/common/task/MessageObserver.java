package com.velronor.new_v4.common.task;

import java.util.Observable;

/**
 * Observers get a Parm with action 110, 111 or 112 for the three counters. A notification is sent
 * only when a value actually changes.
 */
public class MessageObserver extends Observable{
	  private int mContentCount = 0;
	  private int mImageCount = 0;
	  private int mImpluseCount = 0;

	  public MessageObserver() {
	  }

	  public int getmEmailCount()
	  {
	    return this.mContentCount;
	  }

	  public synchronized void setmEmailCount(int mEmailCount)
	  {
	    if (this.mContentCount != mEmailCount) {
	      this.mContentCount = mEmailCount;
	      notifyChanged(110, mEmailCount, null);
	    }
	  }

	  public int getmTaskCount()
	  {
	    return this.mImageCount;
	  }

	  public synchronized void setmTaskCount(int mTaskCount)
	  {
	    if (this.mImageCount != mTaskCount) {
	      this.mImageCount = mTaskCount;
	      notifyChanged(111, mTaskCount, null);
	    }
	  }

	  public int getmNoticeCount()
	  {
	    return this.mImpluseCount;
	  }

	  public synchronized void setmNoticeCount(int mNoticeCount)
	  {
	    if (this.mImpluseCount != mNoticeCount) {
	      this.mImpluseCount = mNoticeCount;
	      notifyChanged(112, mNoticeCount, null);
	    }
	  }

	  /**
	   * Observable.notifyObservers does nothing unless setChanged was called first; it clears the
	   * flag afterwards. mObj is always null from here.
	   */
	  private void notifyChanged(int mAction, int mCount, Object mObj)
	  {
	    setChanged();
	    Parm mParm = new Parm();
	    mParm.setmAction(mAction);
	    mParm.setmCount(mCount);
	    mParm.setmObj(mObj);
	    notifyObservers(mParm);
	  }

	  public class Parm
	  {
	    int mAction;
	    int mCount;
	    Object mObj;

	    public Object getmObj()
	    {
	      return this.mObj;
	    }
	    public void setmObj(Object obj) {
	      this.mObj = obj;
	    }

	    public int getmAction()
	    {
	      return this.mAction;
	    }

	    public void setmAction(int action)
	    {
	      this.mAction = action;
	    }

	    public int getmCount()
	    {
	      return this.mCount;
	    }

	    public void setmCount(int count)
	    {
	      this.mCount = count;
	    }
	  }

	
	
	
}
