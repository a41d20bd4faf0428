/*
 * Observable holder of three counters: content, image and impluse. Each synchronized setter
 * notifies observers only when the value actually changes. It passes a Parm carrying an action
 * code (110, 111 or 112, by counter), the new count and a null object.
 */
package com.velronor.new_v4.common.task;

import java.util.Observable;

public class MessageObserver extends Observable{
	  private int mContentCount = 0;
	  private int mImageCount = 0;
	  private int mImpluseCount = 0;

	  public MessageObserver() {
	  }

	  public int getContentCount()
	  {
	    return this.mContentCount;
	  }

	  public synchronized void setContentCount(int contentCount)
	  {
	    // Setting the same value is a no-op, so observers never see a repeated notification.
	    if (this.mContentCount != contentCount) {
	      this.mContentCount = contentCount;
	      notifyChanged(110, contentCount, null);
	    }
	  }

	  public int getImageCount()
	  {
	    return this.mImageCount;
	  }

	  public synchronized void setImageCount(int imageCount)
	  {
	    if (this.mImageCount != imageCount) {
	      this.mImageCount = imageCount;
	      notifyChanged(111, imageCount, null);
	    }
	  }

	  public int getImpluseCount()
	  {
	    return this.mImpluseCount;
	  }

	  public synchronized void setImpluseCount(int impluseCount)
	  {
	    if (this.mImpluseCount != impluseCount) {
	      this.mImpluseCount = impluseCount;
	      notifyChanged(112, impluseCount, null);
	    }
	  }

	  private void notifyChanged(int mAction, int mCount, Object mObj)
	  {
	    // notifyObservers does nothing unless setChanged was called first, and it clears the flag
	    // again after notifying.
	    setChanged();
	    Parm mParm = new Parm();
	    mParm.setmAction(mAction);
	    mParm.setmCount(mCount);
	    mParm.setmObj(mObj);
	    notifyObservers(mParm);
	  }

	  /**
	   * An inner, non-static class, so each Parm holds a reference to its MessageObserver;
	   * observers read mAction to learn which counter changed.
	   */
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
