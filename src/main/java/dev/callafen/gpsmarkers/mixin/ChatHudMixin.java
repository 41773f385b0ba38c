/*
 * Hooks the start of the chat message method on class_338 twice. One injector passes the message
 * text to the event marker detector. The other may swap the message argument for the
 * coordinate-processed version before the method uses it.
 */
package dev.callafen.gpsmarkers.mixin;

import dev.callafen.gpsmarkers.config.GpsConfigManager;
import dev.callafen.gpsmarkers.event.EventMarkerDetector;
import dev.callafen.gpsmarkers.util.ChatCoordinateProcessor;

import net.minecraft.class_2561;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_338.class)
public abstract class ChatHudMixin {
    @Inject(method = "method_1812", at = @At("HEAD"))
    private void gpsmarkers$readAddedMessage(class_2561 message, CallbackInfo ci) {
        if (message == null) {
            return;
        }

        EventMarkerDetector.onServerMessage(message.getString());
    }

    /**
     * With argsOnly at HEAD, the returned value replaces the incoming message parameter, so
     * returning it unchanged leaves chat as it was when clickable coordinates are off.
     */
    @ModifyVariable(method = "method_1812", at = @At("HEAD"), argsOnly = true)
    private class_2561 gpsmarkers$modifyMessage(class_2561 message) {
        if (!GpsConfigManager.isClickableCoordinatesEnabled()) {
            return message;
        }

        return ChatCoordinateProcessor.process(message);
    }

}
