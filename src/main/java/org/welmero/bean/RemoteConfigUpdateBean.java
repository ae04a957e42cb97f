package org.welmero.bean;

import java.util.ArrayList;
import java.util.List;

/** The config names a fetch changed, grouped by module. */
public class RemoteConfigUpdateBean {
    /**
     * Empty when a fetch names no modules; listeners then get no config update.
     */
    public List<ModuleBean> moduleBeanList = new ArrayList<>();

    public static class ModuleBean {
        public String moduleName;
        public List<ConfigUpdateBean> configUpdateBeanList = new ArrayList<>();
    }

    public static class ConfigUpdateBean {
        public String configName;

        public ConfigUpdateBean(String configName) {
            this.configName = configName;
        }
    }
}
