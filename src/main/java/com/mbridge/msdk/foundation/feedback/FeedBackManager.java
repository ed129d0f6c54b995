/*
 * Keeps one FeedbackPanel per unit id in a concurrent map, created lazily by getOrCreateBean, with
 * an empty id replaced by the SDK controller's default key. The per-unit setters forward campaign,
 * button, listener, style, status and extra info to that panel. attachView places the panel's
 * button into a container, falling back to the live activity's content view, and it does so only
 * when loadSettings finds app settings. reportFeedbackEvent first searches several keys derived
 * from the unit id, then sends the panel's campaign and stored values to ImageLoadReporter.
 * release drops a panel and clears the shared shown flag.
 */
package com.mbridge.msdk.foundation.feedback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.foundation.controller.SdkController;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.feedback.bean.FeedbackPanel;
import com.mbridge.msdk.foundation.same.report.ImageLoadReporter;
import com.mbridge.msdk.foundation.tools.Logger2;
import com.mbridge.msdk.foundation.tools.AppUtils;
import com.mbridge.msdk.setting.AppSetting;
import com.mbridge.msdk.setting.SettingManager2;
import com.mbridge.msdk.widget.FeedBackButton;
import com.mbridge.msdk.widget.dialog.MBFeedBackDialog;

import java.lang.ref.Reference;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

public class FeedBackManager {
   /**
    * Both dimensions are set to -2 (ViewGroup.LayoutParams.WRAP_CONTENT) in the static block and
    * feed defaultParams.
    */
   public static int wrapWidth;
   public static int wrapHeight;
   /**
    * One instance is shared by every button attached without explicit params, and attachView
    * rewrites its margins each time.
    */
   private final RelativeLayout.LayoutParams defaultParams;
   /**
    * Keyed by unit id, or by the default key when the id is empty; the map is safe for concurrent
    * access.
    */
   private final ConcurrentHashMap<String, FeedbackPanel> feedBackBeans;
   /**
    * Overwritten on every loadSettings call, including with default settings when none are
    * configured.
    */
   private AppSetting settings;
   /**
    * Process-wide flag, not per unit; release resets it for whichever unit is released.
    */
   public static volatile boolean isFeedBackShown;

   /**
    * The holder idiom creates the instance on the first call, and JVM class initialisation makes
    * this thread-safe without locking.
    */
   public static FeedBackManager getInstance() {
      return FeedBackManager.SingletonHolder.INSTANCE;
   }

   /**
    * Returns null when no panel exists for the key; it never creates one.
    */
   private FeedbackPanel findBean(String unitId) {
      if (TextUtils.isEmpty(unitId)) {
         unitId = SdkController.getInstance().getDefaultKey();
      }

      return this.feedBackBeans.containsKey(unitId) ? this.feedBackBeans.get(unitId) : null;
   }

   /**
    * Derived keys are tried in a fixed order. A hit on the first is reported unchanged, a hit on
    * the second to fourth has its height slot reset to 0, and with no hit the plain-id panel is
    * fetched or created with its stored values.
    */
   public void reportFeedbackEvent(String unitId, int type, int status, String message, String extra) {
      // Beans stored under keys derived from the unit id are looked up first
      FeedbackPanel bean = this.findBean(setting.StringMatcher.appendDecoded(137, new byte[]{-42}, strings.ValueFormatter.newBuilder(unitId), 1));
      if (bean == null) {
         bean = this.findBean(setting.StringMatcher.appendDecoded(140, new byte[]{-45}, strings.ValueFormatter.newBuilder(unitId), 2));
         if (bean == null) {
            bean = this.findBean(strings.ValueFormatter.appendDecoded(9, new byte[0], strings.ValueFormatter.newBuilder(unitId), 3));
            if (bean == null) {
               bean = this.findBean(setting.StringMatcher.appendDecoded(172, new byte[]{-13}, strings.ValueFormatter.newBuilder(unitId), 4));
               if (bean == null) {
                  bean = this.getOrCreateBean(unitId);
               } else {
                  bean.setDialogHeight(0);
               }
            } else {
               bean.setDialogHeight(0);
            }
         } else {
            bean.setDialogHeight(0);
         }
      }

      if (bean != null) {
         CampaignEx campaign = bean.getCampaign();
         // Without a campaign the unit id is reported as empty and the ad type as 0, and a null or
         // empty message becomes "".
         String campaignUnitId = campaign != null ? campaign.getCampaignUnitId() : "";
         ImageLoadReporter.reportFeedback(campaign, campaignUnitId, bean.getDialogHeight(), bean.getDialogWidth(), !TextUtils.isEmpty(message) ? message : "", type, campaign != null ? campaign.getAdType() : 0, status, extra);
      }

   }

   /**
    * Exceptions are printed rather than thrown, so callers never see a failed release.
    */
   public void release(String unitId) {
      try {
         FeedbackPanel bean = this.findBean(unitId);
         if (bean != null) {
            bean.release();
         }

         this.feedBackBeans.remove(unitId);
         isFeedBackShown = false;
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * wrapWidth and wrapHeight are already -2 here, because getInstance triggers this class's
    * static block before SingletonHolder is initialised.
    */
   private FeedBackManager() {
      this.defaultParams = new RelativeLayout.LayoutParams(wrapWidth, wrapHeight);
      this.feedBackBeans = new ConcurrentHashMap<>();
   }

   /**
    * Never returns null, so callers chain calls on the result directly.
    */
   public FeedbackPanel getOrCreateBean(String unitId) {
      if (TextUtils.isEmpty(unitId)) {
         unitId = SdkController.getInstance().getDefaultKey();
      }

      FeedbackPanel bean;
      if (!this.feedBackBeans.containsKey(unitId)) {
         bean = new FeedbackPanel(unitId);
         this.feedBackBeans.put(unitId, bean);
      } else {
         bean = this.feedBackBeans.get(unitId);
      }

      // Another thread may remove the entry between containsKey and get, and a null from get is
      // then replaced by a fresh panel.
      if (bean == null) {
         bean = new FeedbackPanel(unitId);
         this.feedBackBeans.put(unitId, bean);
      }

      return bean;
   }

   public void setStatus(String unitId, int status) {
      // The status is kept in the panel's dialog-height slot, which reportFeedbackEvent later
      // reads back.
      this.getOrCreateBean(unitId).setDialogHeight(status);
   }

   public void attachView(String unitId, Context context, ViewGroup container, ViewGroup.LayoutParams params, final FeedbackListener listener) {
      // Does nothing at all unless loadSettings finds configured app settings.
      if (this.loadSettings()) {
         FeedbackPanel bean = this.getOrCreateBean(unitId);
         if (listener != null) {
            bean.addListener(new FeedbackPanel.FeedbackCallback(unitId, listener));
         }

         FeedBackButton button = bean.getButton();
         if (button != null) {
            // With no params, the shared WRAP_CONTENT params are used with 10dp margins on all
            // sides.
            if (params == null) {
               params = this.defaultParams;
               int margin = units.LogFormatter.dpToPx(10.0F);
               ((RelativeLayout.LayoutParams)params).setMargins(margin, margin, margin, margin);
            }

            // Detaching from any previous parent first avoids the exception Android throws when
            // adding a view that already has a parent.
            ViewGroup parent = (ViewGroup)button.getParent();
            if (parent != null) {
               parent.removeView(button);
            }

            Activity activity = this.findActivity(context);
            // A caller-supplied container takes precedence, and only a missing one falls back to
            // the activity's content view.
            if (activity != null && container == null) {
               container = (ViewGroup)activity.findViewById(android.R.id.content);
            }

            if (container != null) {
               container.removeView(button);
               container.addView(button, params);
            }
         }

      }
   }

   // Loads the settings; the feedback button is attached only when the app's settings are there
   public boolean loadSettings() {
      // When config is missing, default settings are stored but false is returned, so the button
      // stays unattached even though settings is non-null.
      this.settings = setting.ConfigHelper.loadConfig(SettingManager2.getInstance());
      if (this.settings == null) {
         this.settings = SettingManager2.getInstance().getDefaultSettings();
         return false;
      } else {
         return true;
      }
   }

   /**
    * Candidates are checked in order, and a later valid one overrides an earlier one: the
    * controller's stored context, then the argument if not destroyed, then the referenced activity
    * if alive. If an exception occurs, the activity chosen so far is returned without the final
    * finishing and destroyed checks.
    */
   public Activity findActivity(Context context) {
      Context currentContext = SdkController.getInstance().getContextRef();
      Activity activity = null;

      try {
         if (currentContext instanceof Activity) {
            activity = (Activity)currentContext;
         }

         if (context instanceof Activity && !((Activity)context).isDestroyed()) {
            activity = (Activity)context;
         }

         Reference reference = SdkController.getInstance().getActivityRef();
         if (reference != null) {
            Activity referenced = (Activity)reference.get();
            if (referenced != null && !referenced.isFinishing() && !referenced.isDestroyed()) {
               activity = referenced;
            }
         }

         if (activity == null || activity.isFinishing()) {
            return null;
         }

         if (activity.isDestroyed()) {
            return null;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return activity;
   }

   /**
    * Visibility 0 is View.VISIBLE, and only then is the button reattached, using the SDK context,
    * default params and no listener. Panels without a button are left untouched.
    */
   public void updateView(String unitId, int visibility, ViewGroup container) {
      FeedbackPanel bean = this.getOrCreateBean(unitId);
      if (bean.getButton() != null) {
         bean.setButtonVisibility(visibility);
         if (visibility == 0) {
            this.attachView(unitId, SdkController.getInstance().getContext(), container, null, null);
         }

      }
   }

   public void setDimensions(String unitId, int width, int height, int radius, float left, float top, float alpha, String textColor, String backgroundColor, float textSize, JSONArray items) {
      FeedbackPanel bean = this.getOrCreateBean(unitId);
      Context context = SdkController.getInstance().getContext();
      // Left, top, width, height and radius are converted from dp to px, while alpha, colours,
      // text size and items pass through unchanged.
      bean.setButtonStyle(AppUtils.dpToPx(context, left), AppUtils.dpToPx(context, top), AppUtils.dpToPx(context, width), AppUtils.dpToPx(context, height), AppUtils.dpToPx(context, radius), alpha, textColor, backgroundColor, textSize, items);
   }

   public void showOrHide(String unitId, int action, FeedbackListener listener) {
      FeedbackPanel bean = this.getOrCreateBean(unitId);
      // Unlike setListener, this wraps and adds the listener even when it is null, on every call.
      bean.addListener(new FeedbackPanel.FeedbackCallback(unitId, listener));
      // Action 1 dismisses the dialog, and any other value runs the panel's click handling.
      if (action == 1) {
         bean.dismissDialog();
      } else {
         bean.onFeedbackClick();
      }

   }

   public FeedBackButton getButton(String unitId) {
      return this.getOrCreateBean(unitId).getButton();
   }

   public void setCampaign(String unitId, CampaignEx campaign) {
      this.getOrCreateBean(unitId).setCampaign(campaign);
   }

   public void setUnitId(String unitId, String extraInfo) {
      // Only the extra info is stored on the panel for this unit id.
      this.getOrCreateBean(unitId).setExtraInfo(extraInfo);
   }

   public void setButton(String unitId, FeedBackButton button) {
      this.getOrCreateBean(unitId).setButton(button);
   }

   public void setListener(String unitId, FeedbackListener listener) {
      FeedbackPanel bean = this.getOrCreateBean(unitId);
      if (listener != null) {
         bean.addListener(new FeedbackPanel.FeedbackCallback(unitId, listener));
      }

   }

   public void setType(String unitId, int type) {
      // The type is kept in the panel's dialog-width slot, which reportFeedbackEvent later reads
      // back.
      this.getOrCreateBean(unitId).setDialogWidth(type);
   }

   public boolean showDialog(String unitId, Context context, MBFeedBackDialog dialog) {
      // A null dialog is logged and reported as not shown.
      if (dialog == null) {
         Logger2.log("", decoder.StringDecoder.decode(232, new byte[]{}));
         return false;
      } else {
         return this.doShowDialog(context, dialog);
      }
   }

   /**
    * Returns true only when show() was called and did not throw. No live activity, a destroyed or
    * finishing activity, or a dialog already showing all yield false.
    */
   private boolean doShowDialog(Context context, MBFeedBackDialog dialog) {
      Activity activity = this.findActivity(context);
      boolean shown = false;
      if (activity != null) {
         if (dialog == null) {
            return shown;
         } else if (activity.isDestroyed()) {
            return shown;
         } else {
            try {
               if (!dialog.isShowing() && !activity.isFinishing()) {
                  dialog.show();
                  shown = true;
               }
            } catch (Exception e) {
               e.printStackTrace();
            }

            return shown;
         }
      } else {
         return shown;
      }
   }

   static {
      // These run before SingletonHolder builds the instance, so the constructor sees -2 rather
      // than 0.
      wrapWidth = -2;
      wrapHeight = -2;
   }

   /**
    * Loaded on the first getInstance call, which makes the singleton lazy.
    */
   static class SingletonHolder {
      private static final FeedBackManager INSTANCE = new FeedBackManager();
   }
}
