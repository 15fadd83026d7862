/*
 * Sends an error report through WSSendError to the mail service and checks that the message it
 * keeps has exactly five lines, with the expected fields.
 */
package br.com.dravilor.aformula;

import static org.junit.Assert.assertEquals;

import br.com.cybero.task.WSSendError;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class WSSendErrorTest {

    @Test
    public void errorReportArrivesAtTheMailServiceWithAllItsFields() throws Exception {
        ServiceStandIn.start();
        ServiceStandIn.clearOutbox();
        WSSendError report = new WSSendError();
        report.addParametro("Mensagem", "Falha ao abrir a agenda");
        // execute() runs asynchronously, and get waits up to 30 s so the outbox file exists before
        // it is read.
        report.execute().get(30, TimeUnit.SECONDS);

        String mail = new String(Files.readAllBytes(new File(ServiceStandIn.OUTBOX, "mail-1.txt").toPath()), "UTF-8");
        // Five lines means nothing beyond the five listed fields. Prefixing "\n" lets the first
        // field match the same pattern as the rest, and "Copia=" checks an empty value.
        assertEquals(5, mail.split("\n").length);
        for (String field : new String[] { "NomeEnvio=AppFarma", "Para=suporte@mail.example", "Copia=",
                "ResponderPara=suporte@mail.example", "Mensagem=Falha ao abrir a agenda" }) {
            assertEquals(field, true, ("\n" + mail).contains("\n" + field + "\n"));
        }
    }
}
