package ch.veltavan.ivy.process.model.element.activity;

/**
 * Runs the program of a third-party bean.
 */
public class ThirdPartyProgramInterface extends ProgramInterface
{
}
