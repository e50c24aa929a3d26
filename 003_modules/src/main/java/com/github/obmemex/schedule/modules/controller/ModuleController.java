package com.github.obmemex.schedule.modules.controller;

import com.github.obmemex.core.util.IdGeneratorUtil;
import com.github.obmemex.schedule.common2.service.ModuleService;
import com.github.obmemex.web.beans.ResponseData;
import com.github.obmemex.web.content.ClientContent;

import java.io.File;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * The module service over REST, for the module pages. Arguments follow ModuleServiceImpl: module
 * is the module's group (module_dir), id its module_id.
 */
@RestController
@RequestMapping("module")
public class ModuleController extends ClientContent {

    @Resource(name = "moduleService")
    private ModuleService moduleService;

    @RequestMapping("modules")
    public ResponseData modules(String module, String state, @RequestParam(defaultValue = "1") int page,
                                @RequestParam(defaultValue = "10") int size) {
        return rdSuccess(moduleService.modules(module, state, page, size));
    }

    @RequestMapping("modulesGroup")
    public ResponseData modulesGroup() {
        return rdSuccess(moduleService.modulesGroup());
    }

    /**
     * Keeps the uploaded jar in a folder of its own under ./modules/, under its base name, and saves
     * the module in state 1 (not loaded).
     */
    @RequestMapping("saveModule")
    public ResponseData saveModule(MultipartFile file, String name, String module, String version, String packages)
            throws Exception {
        File jar = new File(new File("modules", IdGeneratorUtil.uuid32()), new File(file.getOriginalFilename()).getName())
                .getAbsoluteFile();
        jar.getParentFile().mkdirs();
        file.transferTo(jar);
        moduleService.saveModule(name, module, version, packages, jar);
        return rdSuccess();
    }

    @RequestMapping("loadModule")
    public ResponseData loadModule(String id) {
        moduleService.loadModule(id);
        return rdSuccess();
    }

    @RequestMapping("uninstallModule")
    public ResponseData uninstallModule(String id) {
        moduleService.uninstallModule(id);
        return rdSuccess();
    }

    /**
     * The service beans of a loaded module, or of the host when the id is not loaded here.
     */
    @RequestMapping("beans")
    public ResponseData beans(String id) {
        return rdSuccess(moduleService.beans(id));
    }

    @RequestMapping("active")
    public ResponseData active(String id, String name) {
        return rdSuccess(moduleService.active(id, name));
    }
}
