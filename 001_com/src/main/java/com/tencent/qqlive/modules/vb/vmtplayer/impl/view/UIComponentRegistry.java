/*
 * Keeps track of which plugin view models are shown in which UI container, and holds the models
 * that no container has accepted yet. Each model is registered under its plugin's class and
 * offered to the containers in the order they were added. The first container that accepts a model
 * is recorded as its owner. Models that no container takes wait in a pending list until a later
 * container is added. Removing a container sends its models back to pending. Removing a model or
 * plugin notifies the owning container and tears the model down.
 */
package com.tencent.qqlive.modules.vb.vmtplayer.impl.view;

import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.tencent.qqlive.modules.vb.vmtplayer.export.view.IVMTPluginUIContainer;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.plugin.VMTBasePlugin;
import com.tencent.qqlive.modules.vb.vmtplayer.impl.utils.VMTViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * UI模块的管理类，处理Plugin添加和删除，Container的添加和删除
 * Plugin和Plugin.ViewModel在添加Container的时候处理
 * ViewBaseViewModel的删除在Plugin和Container的删除时处理
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class UIComponentRegistry {
    /**
     * Containers in the order they were added; that order sets which container gets the first
     * chance to accept a model.
     */
    private final List<IVMTPluginUIContainer> containers = new ArrayList<>();
    /**
     * Keyed by plugin class, not by plugin instance, so two instances of the same plugin class
     * share one model list.
     */
    private final Map<Class<?>, List<VMTBaseUIComponentViewModel>> pluginModels = new ArrayMap<>();
    /**
     * Maps each model to the container that accepted it; a model is in this map or in
     * pendingModels, never in both.
     */
    private final Map<VMTBaseUIComponentViewModel, IVMTPluginUIContainer> modelContainers = new ArrayMap<>();
    private final List<VMTBaseUIComponentViewModel> pendingModels = new ArrayList<>();

    /**
     * Offers the model to each container in turn and stops at the first that returns true, so
     * later containers never see it; with no accepting container the model goes to pending.
     */
    private void attachToContainer(@NonNull VMTBaseUIComponentViewModel model) {
        for (IVMTPluginUIContainer container : containers) {
            if (container.onReceivedUIComponent(model)) {
                modelContainers.put(model, container);
                return;
            }
        }
        pendingModels.add(model);
    }

    private void releaseModel(@NonNull VMTBaseUIComponentViewModel model) {
        // A pending model was never accepted by a container, so only the owner branch below gets
        // the destroy callback.
        if (pendingModels.remove(model)) {
            // 没展示成功，不需要回调onDestroyedUIComponent
        } else {
            final IVMTPluginUIContainer container = modelContainers.remove(model);
            if (container != null) {
                container.onDestroyedUIComponent(model);
            }
        }
        // Teardown runs whichever branch was taken, so pending models are also uninstalled and
        // cleared.
        model.onViewUninstalled();
        model.clearViewModel();
    }

    @NonNull
    private List<VMTBaseUIComponentViewModel> getModelsOfContainer(@NonNull IVMTPluginUIContainer container) {
        // A new list is built so callers can remove entries from modelContainers while walking the
        // result.
        final List<VMTBaseUIComponentViewModel> result = new ArrayList<>();
        for (Map.Entry<VMTBaseUIComponentViewModel, IVMTPluginUIContainer> entry : modelContainers.entrySet()) {
            if (entry.getValue() == container) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    @NonNull
    private List<VMTBaseUIComponentViewModel> getPluginModels(@NonNull VMTBasePlugin plugin) {
        // Creates and stores an empty list the first time a class is seen, so callers always get a
        // list they can change and that stays in the map.
        List<VMTBaseUIComponentViewModel> models = pluginModels.get(plugin.getClass());
        if (models == null) {
            models = new ArrayList<>();
            pluginModels.put(plugin.getClass(), models);
        }
        return models;
    }

    public void addContainer(@NonNull IVMTPluginUIContainer container) {
        containers.add(container);
        Iterator<VMTBaseUIComponentViewModel> iterator = pendingModels.iterator();
        while (iterator.hasNext()) {
            VMTBaseUIComponentViewModel model = iterator.next();
            // Only the new container is asked; pending models it refuses stay pending.
            if (container.onReceivedUIComponent(model)) {
                iterator.remove();
                modelContainers.put(model, container);
            }
        }
    }

    public void removeContainer(@NonNull IVMTPluginUIContainer container) {
        containers.remove(container);
        final List<VMTBaseUIComponentViewModel> models = getModelsOfContainer(container);
        // Each model is detached and moved to pending rather than offered to the remaining
        // containers, so it shows again only when a later container is added.
        for (VMTBaseUIComponentViewModel model : models) {
            container.onDestroyedUIComponent(model);
            model.onViewUninstalled();
            modelContainers.remove(model);
            pendingModels.add(model);
        }
    }

    public void addPluginModel(@NonNull VMTBasePlugin plugin, @NonNull VMTBaseUIComponentViewModel model) {
        final List<VMTBaseUIComponentViewModel> models = getPluginModels(plugin);
        // Adding the same model twice is ignored, so it is never offered to containers twice.
        if (!models.contains(model)) {
            models.add(model);
            attachToContainer(model);
        }
    }

    public void removePluginModel(@NonNull VMTBasePlugin plugin, @NonNull VMTBaseUIComponentViewModel model) {
        final List<VMTBaseUIComponentViewModel> models = getPluginModels(plugin);
        // Teardown only happens if the model was actually registered under this plugin's class.
        if (models.remove(model)) {
            releaseModel(model);
            VMTViewUtils.checkActivityOnVmUnregisted(plugin, model);
        }
    }

    public void removePlugin(@NonNull VMTBasePlugin plugin) {
        // Removing the class entry first means every model of that class is released, including
        // models added through another instance of the same class.
        final List<VMTBaseUIComponentViewModel> models = pluginModels.remove(plugin.getClass());
        if (models != null) {
            for (VMTBaseUIComponentViewModel model : models) {
                releaseModel(model);
                VMTViewUtils.checkActivityOnVmUnregisted(plugin, model);
            }
        }
    }

    public void onPluginAttached(@NonNull VMTBasePlugin plugin) {
    }

    public void notifyPluginConfigChanged(@NonNull VMTBasePlugin plugin) {
        final List<VMTBaseUIComponentViewModel> models = pluginModels.get(plugin.getClass());
        if (models == null) {
            return;
        }
        // Iterates over a copied array, so a callback that adds or removes models for this plugin
        // does not disturb the loop.
        final VMTBaseUIComponentViewModel[] modelArray = models.toArray(new VMTBaseUIComponentViewModel[models.size()]);
        for (VMTBaseUIComponentViewModel model : modelArray) {
            model.onViewConfigChanged();
        }
    }

    public void clearAll() {
        // Models only get clearViewModel here; containers get no destroy callback and models get
        // no onViewUninstalled, unlike releaseModel.
        for (List<VMTBaseUIComponentViewModel> viewModels : pluginModels.values()) {
            for (VMTBaseUIComponentViewModel viewModel : viewModels) {
                viewModel.clearViewModel();
            }
        }
        pendingModels.clear();
        containers.clear();
        modelContainers.clear();
        pluginModels.clear();
    }

}
