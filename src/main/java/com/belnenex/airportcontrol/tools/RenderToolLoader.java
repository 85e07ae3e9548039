/*
 * Lets the AssetManager build a RenderTool synchronously, on the thread that runs its loading
 * update. The file name and parameter are ignored, and each load constructs a new RenderTool.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class RenderToolLoader extends SynchronousAssetLoader<RenderTool, RenderToolLoader.AssetsLoaderParameter> {

    public RenderToolLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public RenderTool load(AssetManager assetManager, String fileName, FileHandle file, AssetsLoaderParameter parameter) {
        return new RenderTool();
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetsLoaderParameter parameter) {
        // Null means no other assets must be loaded first.
        return null;
    }

    /**
     * Empty parameter type, needed only to satisfy the loader's generic signature.
     */
    public static class AssetsLoaderParameter extends AssetLoaderParameters<RenderTool> {
    }
}
