/*
 * Value-type key for scene parameters. Its five string parts are set one by one, then compared and
 * hashed together, so two keys built from equal parts find the same map entry.
 */
package sceneparser;

import java.util.Objects;

/**
 * Names one scene parameter: scene, version, module, element and attribute.
 */
public final class ParamKey {
    private String sceneName;

    private String version;

    private String module;

    private String element;

    private String attribute;

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParamKey)) {
            return false;
        }
        ParamKey other = (ParamKey) obj;
        // Any part may be null, and Objects.equals counts two nulls as equal. So a key with no
        // module matches another key with no module.
        return Objects.equals(sceneName, other.sceneName) && Objects.equals(version, other.version)
                && Objects.equals(module, other.module) && Objects.equals(element, other.element)
                && Objects.equals(attribute, other.attribute);
    }

    @Override
    public int hashCode() {
        // Hashes the same five parts that equals compares, which keeps the two consistent. A key
        // changed after it is put in a map is no longer found under its old hash.
        return Objects.hash(sceneName, version, module, element, attribute);
    }
}
