/*
 * Resolves Android resource ids by name and type, and loads animations, layouts, drawables,
 * dimensions, colors and strings through them. Id lookups go through getIdentifier, which first
 * asks a plugin chain: a plugin resource class loaded by reflection, then the context's own
 * package, then the "android" framework package. Only when that chain reports -1 does it query the
 * package name stored by init. All state sits in static fields shared by every caller, and init
 * runs lazily on the first lookup, so calling it up front is optional. Most loaders turn a 0 id or
 * an exception into a fallback value instead of throwing.
 */
package com.prilelor.gameSdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.reflect.Method;

public class DcResUtils {
    
    /**
     * Taken from the context given to init; it is assigned before the class load, so it is set
     * even when that load fails.
     */
    private static String pluginPackageName;
    private static Resources pluginResources;
    /**
     * Loaded by name in init; while it is null the plugin chain answers -1 for every lookup.
     */
    private static Class MixResourceClass;
    /**
     * Becomes true only when the class load succeeds, so a missing class makes init run again on
     * every later lookup.
     */
    private static boolean isInitialized = false;

    /**
     * Returns at once after one successful run; any exception is logged and leaves isInitialized
     * false.
     */
    public static void init(Context context) {
        if (isInitialized) {
            return;
        }
        
        try {
            pluginPackageName = context.getPackageName();
            
            // MixResources 类
            MixResourceClass = context.getClassLoader().loadClass("com.plugin.core.resources.MixResources");
            isInitialized = true;
            DcLogUtil.d("DcResUtils initialized successfully");
        } catch (Exception e) {
            DcLogUtil.e("Failed to initialize DcResUtils: " + e.getMessage());
        }
    }

    /**
     * Looks the attr up in the context's own package only, bypassing the plugin chain; gives 0
     * when no such attr exists.
     */
    public static int getAttrByName(String str, Context context) {
        return context.getResources().getIdentifier(str, "attr", context.getPackageName());
    }

    public static int getAnimId(Context context, String str) {
        return getIdentifier(context, str, "anim");
    }

    /**
     * The id from getColorId is passed straight to Resources.getColor here, while
     * getColor(Context, String) below returns black on a miss.
     */
    public static int getColorByName(Context context, String str) {
        return context.getResources().getColor(getColorId(context, str));
    }

    public static int getColorId(Context context, String str) {
        return getIdentifier(context, str, "color");
    }

    public static int getDimenId(Context context, String str) {
        return getIdentifier(context, str, "dimen");
    }

    /**
     * The float from getDimension is cast, which truncates toward zero, e.g. 10.7f px gives 10.
     */
    public static int getDimensionPixelSize(Context context, String str) {
        return (int) context.getResources().getDimension(getDimenId(context, str));
    }

    public static int getDrawableId(Context context, String str) {
        return getIdentifier(context, str, "drawable");
    }

    public static int getId(Context context, String str) {
        return getIdentifier(context, str, "id");
    }

    /**
     * A value starting with "@" is a reference, so it is replaced by the text of the referenced
     * string resource. A literal value is returned as written, and a missing attribute gives null.
     */
    public static String getAttrString(Context context, AttributeSet attributeSet, String str) {
        int attrByName = getAttrByName(str, context);
        if (getAttrIndex(attributeSet, attrByName) == -1) {
            return null;
        }
        String attributeValue = attributeSet.getAttributeValue(getAttrIndex(attributeSet, attrByName));
        if (attributeValue.startsWith("@")) {
            return context.getString(attributeSet.getAttributeResourceValue(getAttrIndex(attributeSet, attrByName), -1));
        }
        return attributeValue;
    }

    /**
     * Linear scan that returns the position of the first attribute whose name resource equals i,
     * or -1 if none does, which getAttrString treats as absent.
     */
    public static int getAttrIndex(AttributeSet attributeSet, int i) {
        for (int i2 = 0; i2 < attributeSet.getAttributeCount(); i2++) {
            if (attributeSet.getAttributeNameResource(i2) == i) {
                return i2;
            }
        }
        return -1;
    }

    /**
     * Logs and returns 0 if getIdentifier throws; a name that is simply not found also gives 0.
     */
    public static int getIdByName(String str, String str2, Context context) {
        int i;
        try {
            i = getIdentifier(context, str, str2);
        } catch (Exception e) {
            e.printStackTrace();
            DcLogUtil.e(" NOT FOUND! TYPE:" + str2 + ",RES:" + str);
            i = 0;
        }
        return i;
    }

    /**
     * Same contract as getIdByName, but the context's own package is searched before the plugin
     * chain.
     */
    public static int getIdByNameHostFirst(String str, String str2, Context context) {
        int i;
        try {
            i = getIdentifierHostFirst(context, str, str2, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            DcLogUtil.e(" NOT FOUND! TYPE:" + str2 + ",RES:" + str);
            i = 0;
        }
        return i;
    }

    /**
     * Only a -1 from the plugin chain triggers the fallback below; a 0 means every step of the
     * chain missed and is returned as is. Example: with the plugin class loaded and no match
     * anywhere, the chain returns 0 and this method returns 0 without reaching the last line.
     */
    private static int getIdentifier(Context context, String resName, String resType) {
        if (!isInitialized) {
            init(context);
        }

        int pluginId = getIdentifierFromPlugin(context, resName, resType);
        if (pluginId != -1) {
            return pluginId;
        }

        // Reached when the plugin class is unavailable or a step of the chain throws;
        // pluginPackageName was set by init.
        return context.getResources().getIdentifier(resName, resType, pluginPackageName);
    }

    /**
     * Gives -1 when the plugin class is absent or any step throws, the reflective call included.
     * Otherwise it gives the first nonzero id found by the plugin method, the context's package or
     * the "android" package, in that order, or 0 if all three miss.
     */
    private static int getIdentifierFromPlugin(Context context, String resName, String resType) {
        try {
            if (!isInitialized) {
                init(context);
            }
            
            if (MixResourceClass == null) {
                return -1;
            }
            
            int id = 0;
            
            if (MixResourceClass != null) {
                // The method is found by name with two String parameters and invoked with the
                // context's Resources as receiver; its Integer result is unboxed.
                Method method = MixResourceClass.getMethod("getIdentifierFromPlugin", String.class, String.class);
                id = (Integer) method.invoke(context.getResources(), resName, resType);
            }
            
            if (id == 0) {
                id = context.getResources().getIdentifier(resName, resType, context.getPackageName());
            }
            
            if (id == 0) {
                id = context.getResources().getIdentifier(resName, resType, "android");
            }
            
            if (id == 0) {
                DcLogUtil.d("Resource not found: " + resName + " of type " + resType);
            }
            
            return id;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * str3 names the package searched first. If it misses, the plugin chain is tried; a miss
     * there gives 0 as well.
     */
    private static int getIdentifierHostFirst(Context context, String str, String str2, String str3) {
        int identifier = context.getResources().getIdentifier(str, str2, str3);
        // getIdentifier returns 0 when the host has no such resource
        if (identifier != 0) {
            return identifier;
        }
        // The plugin chain gives -1 when it is unavailable, which is a miss too
        int pluginId = getIdentifierFromPlugin(context, str, str2);
        return pluginId == -1 ? 0 : pluginId;
    }

    public static int getLayoutId(Context context, String str) {
        return getIdentifier(context, str, "layout");
    }

    public static int getMenuId(Context context, String str) {
        return getIdentifier(context, str, "menu");
    }

    public static String getStringByName(Context context, String str) {
        return context.getString(getStringId(context, str));
    }

    public static int getStringId(Context context, String str) {
        return getIdentifier(context, str, "string");
    }

    public static int getStyleId(Context context, String str) {
        return getIdentifier(context, str, "style");
    }

    /**
     * Falls back to the context's own package name when Resources throws for an unknown id.
     */
    public static String getResourcePackageName(Context context, int resId) {
        try {
            return context.getResources().getResourcePackageName(resId);
        } catch (Exception e) {
            DcLogUtil.e("Error getting resource package name: " + e.getMessage());
            return context.getPackageName();
        }
    }

    /**
     * Gives "unknown" when Resources cannot name the id's type.
     */
    public static String getResourceType(Context context, int resId) {
        try {
            return context.getResources().getResourceTypeName(resId);
        } catch (Exception e) {
            DcLogUtil.e("Error getting resource type: " + e.getMessage());
            return "unknown";
        }
    }

    /**
     * Gives null when the name resolves to 0 or loading throws, so callers must check for null.
     */
    public static Animation loadAnimation(Context context, String animName) {
        try {
            int animId = getAnimId(context, animName);
            if (animId != 0) {
                return AnimationUtils.loadAnimation(context, animId);
            }
        } catch (Exception e) {
            DcLogUtil.e("Error loading animation: " + e.getMessage());
        }
        return null;
    }

    /**
     * getIdentifier never yields -1, because a -1 from the chain is replaced by the host lookup,
     * so any nonzero id means the resource was found.
     */
    public static boolean hasResource(Context context, String resName, String resType) {
        return getIdByName(resName, resType, context) != 0;
    }

    /**
     * Full "package:type/entry" name from Resources, or "unknown" on failure.
     */
    public static String getResourceName(Context context, int resId) {
        try {
            return context.getResources().getResourceName(resId);
        } catch (Exception e) {
            DcLogUtil.e("Error getting resource name: " + e.getMessage());
            return "unknown";
        }
    }

    /**
     * Inflates with attachToRoot false, so parent only supplies layout parameters and the view is
     * not added to it; gives null on a miss or error.
     */
    public static View inflateLayout(Context context, String layoutName, ViewGroup parent) {
        try {
            int layoutId = getLayoutId(context, layoutName);
            if (layoutId != 0) {
                LayoutInflater inflater = LayoutInflater.from(context);
                return inflater.inflate(layoutId, parent, false);
            }
        } catch (Exception e) {
            DcLogUtil.e("Error inflating layout: " + e.getMessage());
        }
        return null;
    }

    /**
     * Gives null when the name resolves to 0 or Resources throws.
     */
    public static Drawable getDrawable(Context context, String drawableName) {
        try {
            int drawableId = getDrawableId(context, drawableName);
            if (drawableId != 0) {
                return context.getResources().getDrawable(drawableId);
            }
        } catch (Exception e) {
            DcLogUtil.e("Error getting drawable resource: " + e.getMessage());
        }
        return null;
    }

    /**
     * Gives 0f on a miss or error; unlike getDimensionPixelSize, the float is returned without
     * truncation.
     */
    public static float getDimension(Context context, String dimenName) {
        try {
            int dimenId = getDimenId(context, dimenName);
            if (dimenId != 0) {
                return context.getResources().getDimension(dimenId);
            }
        } catch (Exception e) {
            DcLogUtil.e("Error getting dimension resource: " + e.getMessage());
        }
        return 0f;
    }

    /**
     * Color.BLACK is returned for a missing name or any error, so a missing color cannot be told
     * apart from a real black.
     */
    public static int getColor(Context context, String colorName) {
        try {
            int colorId = getColorId(context, colorName);
            if (colorId != 0) {
                return context.getResources().getColor(colorId);
            }
        } catch (Exception e) {
            DcLogUtil.e("Error getting color resource: " + e.getMessage());
        }
        return Color.BLACK;
    }
}
