package com.hihonor.hnanimscene;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.animation.AnimationUtils;

import com.hihonor.android.content.res.AnimSceneEx;

import java.security.InvalidParameterException;
import java.util.HashMap;

import sceneparser.ParamKey;
import sceneparser.SceneXmlParser;

/**
 * Resolves typed animation parameters for a named scene. System scenes are read through
 * AnimSceneEx. Other scenes are read from the scene xml, parsed once in the constructor.
 */
public final class AnimScene {

    private boolean isSystemScene;

    private Context context;

    private HashMap parsedParams;

    private String sceneName;
    private ParamKey paramKey;

    public enum TypeValue {
        TYPE_STRING(0),
        TYPE_INT(1),
        TYPE_FLOAT(2),
        TYPE_BOOLEAN(3),
        TYPE_INTERPOLATOR(4);
        
        private int value;

        private TypeValue(int value) {
            this.value = value;
        }
    }

    /**
     * Returns the value of module/element/attribute converted to typeValue. The cast to T is
     * unchecked, so the caller's T must match typeValue. Otherwise a ClassCastException appears at
     * the call site. Every failure is rethrown unchanged through sneakyThrow.
     */
    public final <T> T getParameter(String module, String element, String attribute, TypeValue typeValue) {
        try {
            StringBuilder sb;
            String errorDetail;
            String errorMessage;
            if (this.isSystemScene) {
                // The ordinal is passed straight through as the type code, so reordering TypeValue
                // changes what is requested.
                int ordinal = typeValue.ordinal();
                if (ordinal == 0) {
                    return (T) AnimSceneEx.getParameter(this.context, this.sceneName, module, element, attribute, 0);
                }
                if (ordinal == 1) {
                    return (T) AnimSceneEx.getParameter(this.context, this.sceneName, module, element, attribute, 1);
                }
                if (ordinal == 2) {
                    return (T) AnimSceneEx.getParameter(this.context, this.sceneName, module, element, attribute, 2);
                }
                if (ordinal == 3) {
                    return (T) AnimSceneEx.getParameter(this.context, this.sceneName, module, element, attribute, 3);
                }
                if (ordinal == 4) {
                    return (T) AnimSceneEx.getParameter(this.context, this.sceneName, module, element, attribute, 4);
                }
                throw new ParameterInvalidException("Invalid type value");
            }
            // One mutable key is reused for every lookup, so calls on the same instance must not
            // overlap.
            this.paramKey.setModule(module);
            this.paramKey.setElement(element);
            this.paramKey.setAttribute(attribute);
            if (!this.parsedParams.containsKey(this.paramKey)) {
                throw new ParameterInvalidException("No such parameters.");
            }
            // A value containing ':' is treated as a resource reference. An interpolator always
            // takes this branch because it can only be loaded by resource id.
            if (((String) this.parsedParams.get(this.paramKey)).contains(":") || typeValue == TypeValue.TYPE_INTERPOLATOR) {
                // The value references a resource as package:type/name
                String[] split = ((String) this.parsedParams.get(this.paramKey)).split("[:/]");
                // Example: "pkg:integer/duration" splits into ["pkg", "integer", "duration"]. A
                // value without both separators fails here.
                if (split == null || split.length != 3) {
                    throw new ParameterInvalidException("Incorrect parameter name.");
                }
                // Outside a system scene, the name is looked up in the app's own package rather
                // than the package written in the value.
                int identifier = this.isSystemScene ? this.context.getResources().getIdentifier(split[2], split[1], split[0]) : this.context.getResources().getIdentifier(split[2], split[1], this.context.getPackageName());
                // getIdentifier returns 0 when no resource of that type and name exists.
                if (identifier == 0) {
                    throw new ParameterInvalidException("get error resId = 0, please check parameter format");
                }
                int ordinal = typeValue.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal == 4) {
                                    try {
                                        return (T) AnimationUtils.loadInterpolator(this.context, identifier);
                                    } catch (Resources.NotFoundException e) {
                                        throw new ParameterInvalidException(e.getMessage());
                                    }
                                } else {
                                    throw new ParameterInvalidException("Invalid type value");
                                }
                            } else {
                                try {
                                    return (T) new Boolean(this.context.getResources().getBoolean(identifier));
                                } catch (Resources.NotFoundException e) {
                                    throw new ParameterInvalidException(e.getMessage());
                                }
                            }
                        } else {
                            try {
                                return (T) new Float(this.context.getResources().getFloat(identifier));
                            } catch (NumberFormatException | Resources.NotFoundException e) {
                                throw new ParameterInvalidException(e.getMessage());
                            }
                        }
                    } else {
                        try {
                            return (T) new Integer(this.context.getResources().getInteger(identifier));
                        } catch (Resources.NotFoundException e) {
                            throw new ParameterInvalidException(e.getMessage());
                        }
                    }
                } else {
                    try {
                        return (T) this.context.getResources().getString(identifier);
                    } catch (Resources.NotFoundException e) {
                        throw new ParameterInvalidException(e.getMessage());
                    }
                }
            } else {
                // A plain literal is converted from its text. TYPE_INTERPOLATOR never reaches
                // here.
                String rawValue = (String) this.parsedParams.get(this.paramKey);
                int ordinal = typeValue.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                throw new ParameterInvalidException("Invalid type value");
                            }
                            try {
                                // Only the exact lowercase "true" or "false" is accepted, so
                                // "True" or "1" is rejected.
                                if (((String) this.parsedParams.get(this.paramKey)).equals("true") || ((String) this.parsedParams.get(this.paramKey)).equals("false")) {
                                    return (T) new Boolean((String) this.parsedParams.get(this.paramKey));
                                }
                                throw new ParameterInvalidException("parameter is not a boolean value, please check.");
                            } catch (Resources.NotFoundException e) {
                                throw new ParameterInvalidException(e.getMessage());
                            }
                        } else {
                            try {
                                // Parse failures are wrapped with the exception type prefixed to
                                // the message.
                                return (T) new Float((String) this.parsedParams.get(this.paramKey));
                            } catch (ClassCastException e) {
                                sb = new StringBuilder();
                                sb.append("ClassCastException: ");
                                errorDetail = e.getMessage();
                                sb.append(errorDetail);
                                throw new ParameterInvalidException(sb.toString());
                            } catch (NumberFormatException e) {
                                sb = new StringBuilder();
                                sb.append("NumberFormatException: ");
                                errorDetail = e.getMessage();
                                sb.append(errorDetail);
                                throw new ParameterInvalidException(sb.toString());
                            } catch (Resources.NotFoundException e) {
                                errorMessage = e.getMessage();
                                throw new ParameterInvalidException(errorMessage);
                            }
                        }
                    } else {
                        try {
                            // Only a lowercase "0x" prefix means hex, so "0x1F" gives 31. The rest
                            // is parsed unsigned-free, so "0xFFFFFFFF" overflows int and fails.
                            if (rawValue.startsWith("0x")) {
                                return (T) new Integer(Integer.parseInt(((String) this.parsedParams.get(this.paramKey)).substring(2), 16));
                            }
                            // Decimal text, optionally signed, e.g. "-120".
                            return (T) new Integer((String) this.parsedParams.get(this.paramKey));
                        } catch (ClassCastException e) {
                            sb = new StringBuilder();
                            sb.append("ClassCastException: ");
                            errorDetail = e.getMessage();
                            sb.append(errorDetail);
                            throw new ParameterInvalidException(sb.toString());
                        } catch (NumberFormatException e) {
                            sb = new StringBuilder();
                            sb.append("NumberFormatException: ");
                            errorDetail = e.getMessage();
                            sb.append(errorDetail);
                            throw new ParameterInvalidException(sb.toString());
                        } catch (Resources.NotFoundException e) {
                            errorMessage = e.getMessage();
                            throw new ParameterInvalidException(errorMessage);
                        }
                    }
                }
                // TYPE_STRING returns the raw text unchanged.
                return (T) rawValue;
            }
        } catch (Throwable thrown) {
            // The declared return type lets this be written as a throw. The helper itself never
            // returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so checked exceptions escape without a throws clause and keep their
        // original type.
        throw (T) thrown;
    }

    /**
     * The key's scene name and version "0" are fixed here, and only module/element/attribute
     * change per lookup.
     */
    public AnimScene(Context context, String sceneName) throws ParameterInvalidException {
        this.context = context;
        this.sceneName = sceneName;
        ParamKey key = new ParamKey();
        this.paramKey = key;
        key.setVersion("0");
        this.paramKey.setSceneName(this.sceneName);
        try {
            // This must run before parsing. System scenes skip parsing and leave parsedParams
            // null, which getParameter never reads for them.
            checkSystemScene();
            if (!this.isSystemScene) {
                HashMap parsed = SceneXmlParser.parse(context, this.sceneName);
                this.parsedParams = parsed;
                if (parsed == null) {
                    throw new ParameterInvalidException("The parsed xml content is empty!");
                }
            }
        } catch (ParameterInvalidException | Resources.NotFoundException e) {
            throw new ParameterInvalidException(e.getMessage());
        }
    }

    // Scenes shipped as xml in the androidhnext package are read through AnimSceneEx
    private void checkSystemScene() {
        try {
            // getIdentifier returns 0 when androidhnext has no xml resource of that name.
            if (this.context.getResources().getIdentifier(this.sceneName, "xml", "androidhnext") == 0) {
                this.isSystemScene = false;
            } else {
                this.isSystemScene = true;
            }
        } catch (InvalidParameterException e) {
            Log.d("AnimScene", "invalid parameters: " + e.getMessage());
            this.isSystemScene = false;
        }
    }
}
